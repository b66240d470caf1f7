package com.qiniu.pili.droid.streaming;

import android.content.Context;

/** Stand-in for the Qiniu PLDroid streaming SDK (not served here): needs no set-up. */
public class StreamingEnv {
    public static void init(Context context) {
    }
}
