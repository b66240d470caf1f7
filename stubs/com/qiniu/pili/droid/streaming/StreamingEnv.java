package com.qiniu.pili.droid.streaming;

import android.content.Context;

/** Stand-in for the Qiniu PLDroid streaming SDK (not served here): keeps the application context. */
public class StreamingEnv {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
