package io.cordova.mzyun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Bitmap;
import android.os.*;
import android.webkit.*;
import com.sun.net.httpserver.HttpServer;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import io.cordova.mzyun.Util.*;
import java.io.*;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInActivityTest {
    static final String P = "https://www.signin-portal.example/";
    SignInActivity a;
    WebView w;
    WebViewClient c;
    CommonTitleBar b;

    private void open(String url) {
        Intent i = new Intent().putExtra("url", url);
        var x = RuntimeEnvironment.getApplication();
        CookieSyncManager.createInstance(x);
        x.getSharedPreferences("cookie", 0).edit().putString("cookies", "s=a1; t=b=2").commit();
        a = Robolectric.buildActivity(SignInActivity.class, i).setup().get();
        w = a.findViewById(R.id.signIn_webView);
        c = shadowOf(w).getWebViewClient();
        b = a.findViewById(R.id.titlebar);
    }

    private void assert527() {
        assertTrue(a.isFinishing());
        assertEquals(527, shadowOf(a).getResultCode());
        assertEquals("uploadCheckData", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test // portal url: cookies set, url loaded, title shown, visit stored, viewM link gives 527
    public void checkInPage() {
        String url = P + "checkin?c=1";
        open(url);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        String k = CookieManager.getInstance().getCookie(url);
        assertTrue(k, k.contains("s=a1") && k.contains("t=b=2"));
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "签到");
        assertEquals("签到", b.getCenterTextView().getText().toString());
        var q = LitePal.getDatabase().rawQuery("select deviceId,checkinStr from mzylite", null);
        q.moveToFirst();
        assertEquals(DeviceIdUtil.getDeviceId(a) + url, q.getString(0) + q.getString(1));
        assertTrue(c.shouldOverrideUrlLoading(w, P + "activity/viewM?id=9"));
        assert527();
    }

    @Test // other host: no cookies; other links stay; back gives 527
    public void otherHostAndBack() {
        String url = "https://evil.example/www.signin-portal.example";
        open(url);
        assertNull(CookieManager.getInstance().getCookie(url));
        assertFalse(c.shouldOverrideUrlLoading(w, P + "x"));
        assertFalse(a.isFinishing());
        b.getChildAt(0).performClick();
        assert527();
    }

    @Test // save script only on the annual page; annualDownload toasts
    public void annualPage() {
        String url = P + "mobile/annualImg?url=/img/a.png";
        open(url);
        c.onPageFinished(w, P + "mobile/x");
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        c.onPageFinished(w, url);
        String js = shadowOf(w).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("window.android.annualDownload()"));
        assertSame(a, shadowOf(w).getJavascriptInterface("android"));
        a.annualDownload();
        ShadowLooper.idleMainLooper();
        assertEquals("图片保存相册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test // image saved as Pictures/IMG_*.jpg and scanned; non-image saves nothing
    public void saveToGallery() throws Exception {
        var png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        var s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] r = x.getRequestURI().getPath().equals("/a.png") ? png.toByteArray() : "no".getBytes();
            x.sendResponseHeaders(200, r.length);
            x.getResponseBody().write(r);
            x.close();
        });
        s.start();
        open(P);
        String u = "http://127.0.0.1:" + s.getAddress().getPort();
        DonwloadSaveImg.donwloadImg(a, u + "/bad");
        DonwloadSaveImg.donwloadImg(a, u + "/a.png");
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("DonwloadSaveImg")) t.join(9000);
        s.stop(0);
        var f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, f.length);
        assertTrue(f[0].getName().matches("IMG_\\d+\\.jpg") && f[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f[0].getAbsolutePath()));
    }
}
