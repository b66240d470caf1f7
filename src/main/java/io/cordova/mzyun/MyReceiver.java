/*
 * Handles push events delivered by the JPush SDK. Connection, registration and alias results are
 * only logged. Each arrived notification raises a count kept in the "messageNum" shared
 * preferences and sends it to the launcher badge twice, once through ShortcutBadger and once
 * through setBadgeNumber. Opening a notification reapplies the stored count unchanged and starts
 * HomeActivity with a URL taken from the notification extras. Custom messages are logged and go no
 * further, and nothing in this class lowers or resets the count.
 */
package io.cordova.mzyun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MyReceiver extends JPushMessageReceiver {
    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
        Log.e("连接极光服务器", "onConnected");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e("注册极光时的回调", "onRegister" + registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e("注册以及解除注册别名时回调", jPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e("接收到推送下来的通知", notificationMessage.toString());
        // Each arrival adds one to the stored count. With no stored value the default is 1, so the
        // badge shows 2.
        SharedPreferences preferences = context.getSharedPreferences("messageNum", Context.MODE_PRIVATE);
        int num = preferences.getInt("messageNum", 1);
        num++;
        preferences.edit().putInt("messageNum", num).apply();
        // Both badge paths get the same number, so a launcher reached by either one shows the new
        // count.
        ShortcutBadger.applyCount(context, num);
        setBadgeNumber(context, num);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        SharedPreferences preferences = context.getSharedPreferences("messageNum", Context.MODE_PRIVATE);
        // Here the default is 0 and the count is not changed, so the badge keeps the last arrived
        // total.
        int num = preferences.getInt("messageNum", 0);
        ShortcutBadger.applyCount(context, num);
        setBadgeNumber(context, num);
        // Any failure is logged and no activity starts. This covers missing extras, invalid JSON
        // and a missing "url" key.
        try {
            //自定义字段获取跳转地址
            JSONObject object = new JSONObject(notificationMessage.notificationExtras);
            Intent intent = new Intent(context, HomeActivity.class);
            // The URL gets a "JPushUrl" prefix with no separator. For example, a url of "page/1"
            // gives homeUrl "JPushUrlpage/1".
            intent.putExtra("homeUrl", "JPushUrl" + object.getString("url"));
            // The context is the receiver's, not an activity's, so starting an activity from it
            // needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Log.e("MyReceiver", "notification extras give no url", throwable);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d("接收到推送下来的自定义消息", "onMessage: ");
        // The payload is passed on only to be logged, and nothing is shown to the user.
        processCustomMessage(context, customMessage.message);
    }

    private void processCustomMessage(Context context, String message) {
        Log.d("接收到推送下来的自定义消息==", message);
    }

    /**
     * Static, so other code can set the badge without a receiver. A negative count is clamped to 0
     * first, so -3 is sent as 0.
     */
    public static void setBadgeNumber(Context context, int count) {
        try {
            if (count < 0) {
                count = 0;
            }
            Bundle bundle = new Bundle();
            // 当前app的包名，以及默认启动的Activity全路径名
            bundle.putString("package", context.getPackageName());
            // The class is the app's launch activity. If there is no launch intent the chain
            // throws, the catch below logs it and no badge is sent.
            bundle.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            bundle.putInt("badgenumber", count);
            // The bundle goes to a launcher badge provider through the "change_badge" method. If
            // that provider is missing or refuses the call, the exception is printed and ignored.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
