package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the zhangke WebSocket library (not served here): holds the default WebSocketManager. */
public class WebSocketHandler {
    private static WebSocketManager defaultManager;
    private static Context receiverContext;

    /** Creates the default manager on first use; later calls give it the new setting. */
    public static WebSocketManager init(WebSocketSetting setting) {
        if (defaultManager == null) {
            defaultManager = new WebSocketManager(setting);
        } else {
            defaultManager.setSetting(setting);
        }
        return defaultManager;
    }

    public static WebSocketManager getDefault() {
        return defaultManager;
    }

    /** Reconnects the default manager when the network comes back (if its setting asks for it). */
    public static void registerNetworkChangedReceiver(Context context) {
        // Once per application.
        Context app = context.getApplicationContext();
        if (app == receiverContext) {
            return;
        }
        receiverContext = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                WebSocketManager manager = getDefault();
                if (manager != null && info != null && info.isConnected()) {
                    manager.onNetworkAvailable();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
