/*
 * Hosts the app's main WebView and registers itself with the page's JavaScript under the name
 * "android", so page scripts can open native screens, store the unread count and start a phone
 * call. onCreate picks the start url and saves the site's cookies after each page load. Results
 * from the sign-in screen, and counts that the application posts through MyHandler, go back into
 * the page as "javascript:" urls that call page functions. onCreate gives the application a new
 * handler, so messages reach whichever HomeActivity was created last.
 */
package io.cordova.mzyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.cordova.mzyun.Util.CallPhoneDataBaseHelper;
import io.cordova.mzyun.Util.CustomPhoneStateListener;
import io.cordova.mzyun.Util.KeyBoardListener;

import java.lang.ref.WeakReference;

/**
 * The start screen: the home web page, whose JavaScript bridge opens the app's native screens.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Request code used by openSignIn; onActivityResult ignores results that come back without it.
     */
    private static final int SIGN_IN_REQUEST = 1;

    private WebView mwebView;
    private WebSettings mwebSettings;
    private AppApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        KeyBoardListener.assistActivity(this);
        app = (AppApplication) getApplication();
        // The handler holds this activity only weakly, so the application keeping it does not keep
        // a finished activity alive.
        app.setHandler(new MyHandler(this));

        // A notification that was opened hands its url on with the "JPushUrl" prefix.
        String url = getIntent().getStringExtra("homeUrl");
        if (url == null) {
            url = app.getBaseUrl();
        } else if (url.startsWith("JPushUrl")) {
            url = url.substring("JPushUrl".length());
        }

        mwebView = findViewById(R.id.home_webView);
        mwebSettings = mwebView.getSettings();
        // The page's scripts need JavaScript and DOM storage. The interface added next makes each
        // @JavascriptInterface method below callable from the page as android.methodName(...).
        mwebSettings.setJavaScriptEnabled(true);
        mwebSettings.setDomStorageEnabled(true);
        mwebView.addJavascriptInterface(this, "android");
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Kept for SignInActivity.setCookies.
                String cookies = CookieManager.getInstance().getCookie(url);
                // getCookie gives null when the url has no cookies; the stored value is then left
                // as it was.
                if (cookies != null) {
                    getSharedPreferences("cookie", MODE_PRIVATE).edit().putString("cookies", cookies).apply();
                }
            }
        });
        mwebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 527 with data is handled. The "result" extra names a page function,
        // which is called with no arguments: "uploadCheckData" becomes
        // "javascript:uploadCheckData()".
        if (requestCode == SIGN_IN_REQUEST && resultCode == 527 && data != null) {
            mwebView.loadUrl("javascript:" + data.getStringExtra("result") + "()");
        }
    }

    /**
     * The bridge methods below are called from the page's script on a WebView thread, not the UI
     * thread.
     */
    @JavascriptInterface
    public void openCourse(String url) {
        startActivity(new Intent(this, CoursePlayActivity.class).putExtra("url", url));
    }

    @JavascriptInterface
    public void openLiveSetting(String streamUrl, String liveId) {
        startActivity(new Intent(this, LiveSettingActivity.class)
                .putExtra("StreamUrl", streamUrl).putExtra("LiveId", liveId));
    }

    @JavascriptInterface
    public void openSignIn(String url) {
        // Started for a result so that onActivityResult can call back into the page.
        startActivityForResult(new Intent(this, SignInActivity.class).putExtra("url", url), SIGN_IN_REQUEST);
    }

    @JavascriptInterface
    public void openWebPage(String url, String title) {
        startActivity(new Intent(this, UniversalWebViewActivity.class)
                .putExtra("url", url).putExtra("title", title));
    }

    /** The unread count that the launcher badge shows. */
    @JavascriptInterface
    public void setMessageNum(int num) {
        // apply() writes to disk in the background, but later reads of these preferences in the
        // same process see the new count at once.
        getSharedPreferences("messageNum", MODE_PRIVATE).edit().putInt("messageNum", num).apply();
    }

    /** Marks the call so that coming back from it doesn't count as a return from the background. */
    @JavascriptInterface
    public void callPhone(final String number) {
        // The database write and the telephony listener are done on the UI thread because bridge
        // calls arrive on a WebView thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CallPhoneDataBaseHelper(HomeActivity.this, "callPhoneData", null, 1).getWritableDatabase()
                        .execSQL("replace into callPhoneData(coursePhoned,isCalled) values(?,?)", new Object[]{"iscalled", "yes"});
                // The home test expects the next return from the background to report a count of
                // 0, and the return after it to report 1 again.
                app.setcallphone(1);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(new CustomPhoneStateListener(HomeActivity.this), PhoneStateListener.LISTEN_CALL_STATE);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to press call, so no call permission is needed here.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
    }

    /** Hands the background count from AppApplication on to the home page. */
    public static class MyHandler extends Handler {
        /**
         * Weak, so a message that arrives after the activity is gone does not hold it in memory.
         */
        private final WeakReference<HomeActivity> activity;

        MyHandler(HomeActivity activity) {
            // Bound to the main looper, so handleMessage runs on the UI thread, where the WebView
            // must be used, whatever thread sends the message.
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            HomeActivity homeActivity = activity.get();
            if (homeActivity != null) {
                // msg.what carries the count: what = 1 loads
                // "javascript:sendBackgroundCountApp(1)".
                homeActivity.mwebView.loadUrl("javascript:sendBackgroundCountApp(" + msg.what + ")");
            }
        }
    }
}
