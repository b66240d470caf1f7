/*
 * Opens the sign-in screen with a URL extra after seeding a cookie string in the "cookie"
 * preferences. The WebView is then inspected through its Robolectric shadow: the loaded URL, the
 * cookies placed for that URL, the title passed on by the chrome client, and which links the
 * WebViewClient intercepts. A visit row is read back from the LitePal database. Intercepted links
 * and back navigation must finish with result code 527 and a "uploadCheckData" extra. The last
 * test serves a PNG and a non-image from a local HTTP server to DonwloadSaveImg and expects only
 * the PNG to be saved and scanned.
 */
package io.cordova.mzyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.sun.net.httpserver.HttpServer;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import io.cordova.mzyun.Util.DeviceIdUtil;
import io.cordova.mzyun.Util.DonwloadSaveImg;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInActivityTest {
    /**
     * URLs on this host get cookies and intercepted links, while a URL that only mentions it in
     * its path does not.
     */
    static final String PORTAL = "https://www.signin-portal.example/";
    SignInActivity activity;
    WebView webView;
    WebViewClient client;
    CommonTitleBar titleBar;

    /**
     * Each call builds a new activity and replaces the four fields with its WebView, client and
     * title bar.
     */
    private void open(String url) {
        Intent intent = new Intent().putExtra("url", url);
        var app = RuntimeEnvironment.getApplication();
        CookieSyncManager.createInstance(app);
        // "t=b=2" keeps an "=" inside its value, which must survive the split into separate
        // cookies; commit() writes before the activity reads the preferences.
        app.getSharedPreferences("cookie", 0).edit().putString("cookies", "s=a1; t=b=2").commit();
        activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.signIn_webView);
        client = shadowOf(webView).getWebViewClient();
        titleBar = activity.findViewById(R.id.titlebar);
    }

    /**
     * Shared check for the exit path: the screen is finishing, with result code 527 and the extra
     * result=uploadCheckData.
     */
    private void assert527() {
        assertTrue(activity.isFinishing());
        assertEquals(527, shadowOf(activity).getResultCode());
        assertEquals("uploadCheckData", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test // portal url: cookies set (one alone too), no mixed content, url loaded, title shown, visit stored, viewM link gives 527
    public void checkInPage() {
        String url = PORTAL + "checkin?c=1";
        open(url);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // The string returned by getCookie is passed as the message, so a failure shows which
        // cookies were actually set.
        assertTrue(cookies, cookies.contains("s=a1") && cookies.contains("t=b=2"));
        // A single cookie with no "; " separator is then applied through setCookies on its own.
        activity.getSharedPreferences("cookie", 0).edit().putString("cookies", "u=c3").commit();
        activity.setCookies(url);
        assertTrue(CookieManager.getInstance().getCookie(url).contains("u=c3"));
        // The HTTPS page must refuse HTTP subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "签到");
        assertEquals("签到", titleBar.getCenterTextView().getText().toString());
        // Reads the first row of mzylite; the device id and the full URL are concatenated to
        // compare both in one assertion.
        var cursor = LitePal.getDatabase().rawQuery("select deviceId,checkinStr from mzylite", null);
        cursor.moveToFirst();
        assertEquals(DeviceIdUtil.getDeviceId(activity) + url, cursor.getString(0) + cursor.getString(1));
        // true means the client consumed the viewM link instead of loading it, and the screen
        // exits.
        assertTrue(client.shouldOverrideUrlLoading(webView, PORTAL + "activity/viewM?id=9"));
        assert527();
    }

    @Test // other host: no cookies; other links stay; back gives 527
    public void otherHostAndBack() {
        // The portal host appears only in the path, so the page counts as another host.
        String url = "https://evil.example/www.signin-portal.example";
        open(url);
        // getCookie returns null when no cookie exists for the URL.
        assertNull(CookieManager.getInstance().getCookie(url));
        // false leaves the WebView to load the link itself, and the screen stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, PORTAL + "x"));
        assertFalse(activity.isFinishing());
        // The title bar's first child takes the back path.
        titleBar.getChildAt(0).performClick();
        assert527();
    }

    @Test // save script only on the annual page; annualDownload toasts
    public void annualPage() {
        String url = PORTAL + "mobile/annualImg?url=/img/activity.png";
        open(url);
        // A finish event for some other page must inject nothing, so the last loaded URL is still
        // the annual page.
        client.onPageFinished(webView, PORTAL + "mobile/x");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The finish event for the annual page itself loads a javascript: URL whose script calls
        // the bridge.
        client.onPageFinished(webView, url);
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("window.android.annualDownload()"));
        // The activity itself is registered as "android", the object the injected script calls.
        assertSame(activity, shadowOf(webView).getJavascriptInterface("android"));
        activity.annualDownload();
        // Idling runs the posted toast so that its text can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("图片保存相册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test // image saved as Pictures/IMG_*.jpg and scanned; non-image saves nothing
    public void saveToGallery() throws Exception {
        var png = new ByteArrayOutputStream();
        // An 8x8 PNG is enough to decode as a real image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /activity.png returns image bytes; every other path returns the text "no".
            byte[] body = exchange.getRequestURI().getPath().equals("/activity.png") ? png.toByteArray() : "no".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        open(PORTAL);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DonwloadSaveImg.donwloadImg(activity, base + "/bad");
        DonwloadSaveImg.donwloadImg(activity, base + "/activity.png");
        // Each download thread named DonwloadSaveImg is joined for up to 9 s, so saving has
        // finished before the folder is listed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("DonwloadSaveImg")) thread.join(9000);
        server.stop(0);
        var saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file shows that the non-image download saved nothing.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg") && saved[0].length() > 0);
        // The shadow records each path passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
    }
}
