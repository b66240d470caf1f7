/** Stand-in for the MobSDK library (not served here): init only logs, no network. */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.i("MobSDK", "init (stand-in)");
    }
}
