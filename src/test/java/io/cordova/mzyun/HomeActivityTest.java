/*
 * Robolectric tests for launch routing, push handling, the background count sent to the home page
 * and the bridge methods. Badge is registered under the launcher's badge authority and records the
 * last count it is given. push() sends a broadcast with the push receiver's action and the given
 * kind and extras, then runs the main looper so the receivers handle it. loaded() runs the looper
 * before reading the last url the home WebView loaded.
 */
package io.cordova.mzyun;

import static cn.jpush.android.service.JPushMessageReceiver.ACTION;
import static cn.jpush.android.service.JPushMessageReceiver.EXTRA_EXTRA;
import static cn.jpush.android.service.JPushMessageReceiver.EXTRA_KIND;
import static cn.jpush.android.service.JPushMessageReceiver.EXTRA_MESSAGE;
import static cn.jpush.android.service.JPushMessageReceiver.KIND_ARRIVED;
import static cn.jpush.android.service.JPushMessageReceiver.KIND_MESSAGE;
import static cn.jpush.android.service.JPushMessageReceiver.KIND_OPENED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * In these tests the application object is the app's own AppApplication.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    /** The launcher badge provider that AppApplication and MyReceiver call. */
    public static class Badge extends UtilTest.NoFile {
        /**
         * -1 until the first call; static so the test reads what the provider instance got.
         */
        static int count = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only the last count is kept.
            count = extras.getInt("badgenumber");
            return null;
        }
    }

    private static String loaded(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) home.findViewById(R.id.home_webView)).getLastLoadedUrl();
    }

    private void push(String kind, String extras) {
        // Category and package name the app, so its own receivers get the broadcast.
        app.sendBroadcast(new Intent(ACTION).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(EXTRA_KIND, kind).putExtra(EXTRA_EXTRA, extras).putExtra(EXTRA_MESSAGE, "hello"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensHomeOnBaseUrlOrPushedUrl() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // A plain launch loads the base url, and launching also creates the callPhoneData
        // database.
        assertEquals("https://app.example", loaded(Robolectric.buildActivity(HomeActivity.class, launch).setup().get()));
        assertTrue(app.getDatabasePath("callPhoneData").exists());
        // HomeActivity.onCreate strips the prefix before loading.
        Intent pushed = new Intent(app, HomeActivity.class).putExtra("homeUrl", "JPushUrlhttps://app.example/news");
        assertEquals("https://app.example/news", loaded(Robolectric.buildActivity(HomeActivity.class, pushed).setup().get()));
    }

    @Test
    public void pushSetsBadgeAndOpenedNotificationOpensHome() {
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, MyService.class), 0));
        Robolectric.setupContentProvider(Badge.class, "com.huawei.android.launcher.settings");
        push(KIND_ARRIVED, "{}");
        // Expects 2 when no count is stored; with 4 stored the next arrival gives 5.
        assertEquals(2, Badge.count);
        app.getSharedPreferences("messageNum", 0).edit().putInt("messageNum", 4).commit();
        push(KIND_ARRIVED, "{}");
        assertEquals(5, Badge.count);
        // An opened notification leaves the badge alone and starts HomeActivity with the "url"
        // field, prefixed with "JPushUrl", in "homeUrl".
        push(KIND_OPENED, "{\"url\":\"https://app.example/n\"}");
        assertEquals(5, Badge.count);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("JPushUrlhttps://app.example/n", opened.getStringExtra("homeUrl"));
        // Extras with no "url" field, or text that is not JSON, start no activity.
        push(KIND_OPENED, "{\"link\":\"x\"}");
        push(KIND_OPENED, "not json");
        assertNull(shadowOf(app).getNextStartedActivity());
        // A custom message is only logged under that tag.
        push(KIND_MESSAGE, null);
        assertEquals("hello", ShadowLog.getLogsForTag("接收到推送下来的自定义消息==").get(0).msg);
    }

    @Test
    public void backgroundCountReachesHomePageAndAPlacedCallResetsItOnce() {
        // Lets the activity register its phone-state listener during callPhone.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Robolectric.setupContentProvider(Badge.class, "com.huawei.android.launcher.settings");
        app.getSharedPreferences("messageNum", 0).edit().putInt("messageNum", 3).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Going to the background with 3 stored sets the badge to 3 and stores a LoginDate.
        home.pause().stop();
        assertEquals(3, Badge.count);
        assertNotNull(app.getSharedPreferences("LoginDate", 0).getString("LoginDate", null));
        // On return, MyHandler passes a count of 1 into the page.
        home.restart().resume();
        assertEquals("javascript:sendBackgroundCountApp(1)", loaded(home.get()));
        // A call placed before leaving makes the next return report 0; the return after it reports
        // 1 again.
        home.get().callPhone("10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        home.pause().stop().restart().resume();
        assertEquals("javascript:sendBackgroundCountApp(0)", loaded(home.get()));
        home.pause().stop().restart().resume();
        assertEquals("javascript:sendBackgroundCountApp(1)", loaded(home.get()));
    }

    @Test
    public void bridgeOpensEachScreenAndStoresValues() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.openCourse("https://learn.example/c/1");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://learn.example/c/1", next.getStringExtra("url"));
        home.openLiveSetting("rtmp://live.example/s", "7");
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rtmp://live.example/s", next.getStringExtra("StreamUrl"));
        assertEquals("7", next.getStringExtra("LiveId"));
        home.openWebPage("https://app.example/p", "Page");
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(UniversalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Page", next.getStringExtra("title"));
        home.openSignIn("https://www.signin-portal.example/s");
        next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Result code 527 with a "result" extra makes the page call that function.
        shadowOf(home).receiveResult(next, 527, new Intent().putExtra("result", "uploadCheckData"));
        assertEquals("javascript:uploadCheckData()", loaded(home));
        home.setMessageNum(6);
        assertEquals(6, app.getSharedPreferences("messageNum", 0).getInt("messageNum", 0));
        WebView web = home.findViewById(R.id.home_webView);
        // onPageFinished copies the cookie for that url into the "cookie" preferences.
        CookieManager.getInstance().setCookie("https://app.example", "sid=1");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.example");
        assertEquals("sid=1", app.getSharedPreferences("cookie", 0).getString("cookies", null));
    }
}
