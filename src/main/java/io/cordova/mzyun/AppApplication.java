/*
 * Initializes a local SQLite call-record database and several SDKs when the process starts, then
 * uses activity lifecycle callbacks to track moves between foreground and background. appCount
 * goes up on each activity start and down on each stop. When it reaches zero, the app is marked as
 * in background and appInBackgroundCount is incremented. On the next start while marked, flagged
 * rows in callPhoneData may reset that count, the flags are rewritten to "no", and the count is
 * sent to the HomeActivity handler registered through setHandler. Every stop also pushes the
 * stored message count to the launcher badge and saves the current time as LoginDate.
 */
package io.cordova.mzyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;
import com.mob.MobSDK;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.bugly.crashreport.CrashReport;
import com.vondear.rxtool.RxTool;
import com.ycbjie.webviewlib.X5WebUtils;

import io.cordova.mzyun.Util.CallPhoneDataBaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.litepal.LitePal;

public class AppApplication extends Application {
    public String baseUrl;
    public int appCount = 0;
    private Context mContext;
    public int appInBackgroundCount = 0;
    public boolean isRunInBackground;
    private SQLiteDatabase callphonedb;
    private CallPhoneDataBaseHelper callPhoneDataBaseHelper;
    private AlertDialog.Builder builder;
    /**
     * Stays null until setHandler is called; until then the foreground transition only logs and
     * sends nothing.
     */
    private HomeActivity.MyHandler handler = null;
    public int callphone;
    public int getcallphone() {
        return callphone;
    }
    public void setcallphone(int callphone) {
        this.callphone = callphone;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHandler(HomeActivity.MyHandler handler) {
        this.handler = handler;
    }
    public HomeActivity.MyHandler getHandler() {
        return handler;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the "callPhoneData" database at version 1 and keeps one writable handle, which the
        // lifecycle callbacks below query and update.
        callPhoneDataBaseHelper = new CallPhoneDataBaseHelper(this, "callPhoneData", null, 1);
         callphonedb = callPhoneDataBaseHelper.getWritableDatabase();
        mContext = this;
        // litepal
        LitePal.initialize(this);
        setBaseUrl("https://app.example");
        MobSDK.init(this);
        X5WebUtils.init(this);
        RxTool.init(this);
        // 腾讯 Bugly 崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        JPushInterface.init(this);
        ToastUtils.init(this);
        // Overrides only the text size, converting 16 sp to pixels for the current display.
        ToastUtils.initStyle(new ToastBlackStyle(getApplicationContext()) {
            @Override
            public float getTextSize() {
                return sp2px(16);
            }
        });
        StreamingEnv.init(getApplicationContext());
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                getHandler();
                // Counts activities that are started but not yet stopped; when switching
                // activities the new one starts before the old one stops, so the count stays above
                // zero.
                appCount++;
                // The flag is only set once appCount drops to zero, so this block runs only on the
                // first start after the app went fully to background.
                if (isRunInBackground) {
                    Log.i("url+====backcount", "检测到进入前台");
                    Log.i("url+====backcount111", String.valueOf(appInBackgroundCount));
                // Reads the second column of every row whose coursePhoned is "iscalled"; a "yes"
                // there resets the background count to zero before it is sent.
                final    Cursor cursor=callphonedb.rawQuery("select * from callPhoneData where coursePhoned= ?", new String[]{"iscalled"});
                    while (cursor.moveToNext()) {
                       final String call=cursor.getString(1);
                        Log.i("url+======call",call);
                        if(call.equals("yes")){
                            appInBackgroundCount=0;
                        }
                        // Runs once per matching row and sets isCalled to "no" on all of them, so
                        // the next foreground transition sees "no" unless the flag is written
                        // again.
                        callphonedb.execSQL("update callPhoneData set isCalled=? where coursePhoned=?",
                                new Object[]{"no","iscalled"});
                    }
                    cursor.close();
                    isRunInBackground = false;
                    // The background count travels as the message's what value, e.g. three
                    // background trips with no "yes" flag send 3.
                    if (handler != null)
                        handler.sendEmptyMessage(appInBackgroundCount);
                    else
                        Log.i("islogin", "handle is null");

                }

            }
            @Override
            public void onActivityResumed(Activity activity) {
                Log.i("application", "onactivityresumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

                Log.i("url+====backcount", "检测到进入后台");
                int messageNum = getSharedPreferences("messageNum", MODE_PRIVATE).getInt("messageNum", 0);
                ShortcutBadger.applyCount(mContext, messageNum);
                // The clamp comes after ShortcutBadger has been called, so it only affects the
                // number sent to the Huawei launcher below.
                if (messageNum < 0)
                    messageNum = 0;
                // A missing launch intent or a launcher without this provider throws here; the
                // catch keeps the rest of the stop handling running.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("package", mContext.getPackageName());
                    bundle.putString("class", mContext.getPackageManager()
                            .getLaunchIntentForPackage(mContext.getPackageName()).getComponent().getClassName());
                    bundle.putInt("badgenumber", messageNum);
                    mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge", null, bundle);
                } catch (Exception e) {
                    e.printStackTrace();// log
                }

                // Runs on every activity stop, not only on moving to background; commit writes the
                // time synchronously under the LoginDate key.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //获取系统的数据
                String time = df.format(new Date());// new Date()为获取当前系统时间
                Log.i("lgq","......"+time);
                SharedPreferences date=mContext.getSharedPreferences("LoginDate",MODE_PRIVATE);
                SharedPreferences.Editor ed=date.edit();
                ed.putString("LoginDate",time);
                ed.commit();
                getHandler();
                appCount--;

                // Zero means no started activity remains, so the app is treated as backgrounded.
                if (appCount == 0) {

                    Log.i("url+====backcount", "检测到进入后台");

                    appInBackgroundCount++;
                    Log.i("url+====backcount222", String.valueOf(appInBackgroundCount));
                    isRunInBackground = true;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }
    //计算两个时间相差的天数
    public long dateDiff(String startTime, String endTime, String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // 获得两个时间的毫秒时间差异
        try {
            // Both strings are parsed with the caller's pattern; only whole days are returned,
            // e.g. a gap of 90,061,000 ms prints 1 day 1 hour 1 minute 1 second and returns 1. If
            // end is earlier than start, the result is negative. If parsing fails, the method
            // returns 0.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒//输出结果
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;

    }
}
