/** Stand-in for the JPush client (not served here): init only logs, there is no push server. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void init(Context context) {
        Log.i("JPushInterface", "init (stand-in, no push server)");
    }
}
