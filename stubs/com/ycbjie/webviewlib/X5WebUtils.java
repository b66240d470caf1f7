/** Stand-in for the ycbjie X5 WebView library (not served here): init only logs. */
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.Log;

public class X5WebUtils {

    public static void init(Context context) {
        Log.i("X5WebUtils", "init (stand-in)");
    }
}
