/** Stand-in for Tencent Bugly (not served here): init only logs, nothing is reported. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport " + appId + " debug=" + debug + " (stand-in)");
    }
}
