/**
 * Stand-in for the JPush client (not served here): turns ACTION broadcasts into the callbacks
 * below. EXTRA_KIND names the callback (one of the KIND_ values), the other extras carry its data.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_OPENED = "opened";
    public static final String KIND_MESSAGE = "message";

    /** boolean, for KIND_CONNECTED */
    public static final String EXTRA_CONNECTED = "cn.jpush.android.CONNECTED";
    /** String, for KIND_REGISTER */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** String alias and int error code, for KIND_ALIAS */
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    /** Strings, for KIND_ARRIVED and KIND_OPENED; EXTRA_EXTRA is a JSON object text */
    public static final String EXTRA_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_CONTENT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** String, for KIND_MESSAGE */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        // Callbacks come only from ACTION broadcasts whose EXTRA_KIND and extras follow the
        // constants above.
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_CONNECTED.equals(kind)) {
            onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
        } else if (KIND_REGISTER.equals(kind)) {
            onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (KIND_ALIAS.equals(kind)) {
            JPushMessage m = new JPushMessage();
            m.alias = intent.getStringExtra(EXTRA_ALIAS);
            m.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            onAliasOperatorResult(context, m);
        } else if (KIND_ARRIVED.equals(kind) || KIND_OPENED.equals(kind)) {
            NotificationMessage m = new NotificationMessage();
            m.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
            m.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
            m.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
            if (KIND_ARRIVED.equals(kind)) {
                onNotifyMessageArrived(context, m);
            } else {
                onNotifyMessageOpened(context, m);
            }
        } else if (KIND_MESSAGE.equals(kind)) {
            CustomMessage m = new CustomMessage();
            m.message = intent.getStringExtra(EXTRA_MESSAGE);
            onMessage(context, m);
        } else {
            Log.w("JPushMessageReceiver", "unknown kind: " + kind);
        }
    }

    /**
     * Only these six callbacks are dispatched, and all are empty by default; JPush's receiver also
     * has others, such as onTagOperatorResult and onNotifyMessageDismiss, which are never called
     * here.
     */
    public void onConnected(Context context, boolean connected) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
