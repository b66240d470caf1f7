/*
 * Shows a portal sign-in page in a WebView, loading the address passed in the "url" intent extra.
 * When that address is on the portal host, cookies saved in preferences are first copied into the
 * WebView's cookie store. Navigating to the portal's activity view page, or tapping the title
 * bar's left control, ends the activity with result code 527 and a "result" extra of
 * "uploadCheckData". When an annual summary image page finishes loading, a script wires its save
 * button to annualDownload through the "android" JavaScript bridge. Each launch also saves the
 * device id and the opened address in an MZYLite record.
 */
package io.cordova.mzyun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vondear.rxtool.view.RxToast;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import io.cordova.mzyun.Util.DeviceIdUtil;
import io.cordova.mzyun.Util.DonwloadSaveImg;

public class SignInActivity extends AppCompatActivity {
    //标题栏
    private CommonTitleBar mtitleBar;

    private WebView mwebView;
    private WebSettings mwebSettings;

    /**
     * Address of the most recently finished page, set in onPageFinished and read by annualDownload
     * to find the image path.
     */
    private  String current_url;//当前页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mtitleBar = findViewById(R.id.titlebar);
        String url = getIntent().getStringExtra("url");
        // Runs before loadUrl so the stored cookies already apply to the first request.
        setCookies(url);
        mwebView = findViewById(R.id.signIn_webView);
        mwebView.loadUrl(url);
        mwebSettings=mwebView.getSettings();
        //设置支持js代码
        mwebSettings.setJavaScriptEnabled(true);
        mwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mwebView.setVerticalScrollBarEnabled(false);
        mwebView.setHorizontalScrollBarEnabled(false);
        mwebSettings.setUseWideViewPort(true);
        mwebSettings.setLoadWithOverviewMode(true);
        //缓存优化
        mwebSettings.setDomStorageEnabled(true);
        mwebSettings.setAllowFileAccess(true);
        mwebSettings.setAllowFileAccess(true);
        mwebSettings.setAppCacheEnabled(true);
        mwebSettings.setDomStorageEnabled(true);
        mwebSettings.setDatabaseEnabled(true);
        mwebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, HTTPS pages may not load HTTP sub-resources.
            mwebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes this activity's @JavascriptInterface methods to page scripts as window.android,
        // the name the injected annual summary script calls.
        mwebView.addJavascriptInterface(this,"android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mwebView, true);
        }
        // 处理WebView链接
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels this navigation, so the page is never shown and the
                // caller receives the same result as from the back control.
                if (url.startsWith("https://www.signin-portal.example/activity/viewM?id=")) {
                    Intent intent = new Intent();
                    intent.putExtra("result", "uploadCheckData");
                    setResult(527, intent);
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                current_url = url;
                super.onPageFinished(view, url);
                // The script takes the first element of class "save" and replaces its onclick, so
                // reloading the page rebinds it instead of adding a second handler.
                if(url.startsWith("https://www.signin-portal.example/mobile/annualImg?")){
                    //年度总结页面动态注入保存按钮点击事件
                    String js="javascript:(function(){ var annualSpan = document.getElementsByClassName(\"save\")[0];      annualSpan.onclick=function(){          window.android.annualDownload();        }})()";
                    mwebView.loadUrl(js);
                }
            }
        });
        //标题栏显示网页标题
        mwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows each page's own title.
                mtitleBar.getCenterTextView().setText(title);
            }
        });

        mtitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action== CommonTitleBar.ACTION_LEFT_BUTTON||action== CommonTitleBar.ACTION_LEFT_TEXT) {
                    Intent intent = new Intent();
                    intent.putExtra("result", "uploadCheckData");
                    setResult(527, intent);
                    finish();
                }
            }
        });
        // Runs on every creation, so each launch adds one saved record of device id and opened
        // address.
        String deviceId= DeviceIdUtil.getDeviceId(getApplication());
        MZYLite entity=new MZYLite();
        entity.setDeviceId(deviceId);
        entity.setCheckinStr(url);
        entity.save();
    }
    /**
     * 年度总结图片保存到相册
     * */
    @JavascriptInterface
    public void annualDownload(){
        Log.i("mesage",current_url);
        // Takes the text between the first "url=" in the current address and any later "url=",
        // then appends it to the portal origin. For example, an address ending
        // "annualImg?url=/img/a.png" yields the portal host followed by "/img/a.png".
        DonwloadSaveImg.donwloadImg(SignInActivity.this, "https://www.signin-portal.example"+current_url.split("url=")[1]);
        RxToast.showToast("图片保存相册成功");
    }
    /**
     * 设置cookie
     */
    public void setCookies(String htmlUrl) {
        if (!isPortalUrl(htmlUrl)) {
            return;
        }
        SharedPreferences pref = this.getSharedPreferences("cookie", MODE_PRIVATE);
        String cookies = pref.getString("cookies","");
        Log.i("cookie222",cookies);
        // A missing or empty stored string leaves the cookie store untouched.
        if (cookies.length() <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(cookies)) {
            // Each ";"-separated piece is cut at its first "=", so "a=1;b=x=y" sets a=1 and b=x=y,
            // each scoped to the portal host with path /.
            String[] str = cookies.split(";");
            for (int i = 0; i < str.length; i++) {
                int first_equal_index = str[i].indexOf("=");
                String key = str[i].substring(0, first_equal_index);
                String value = str[i].substring(first_equal_index+1);
                String cookie = key+"="+value;
                CookieManager.getInstance().setCookie(htmlUrl, cookie + "; domain=www.signin-portal.example; path=/");
                // Flushes the cookie store so the new cookies are persisted.
                CookieSyncManager.getInstance().sync();//同步cookies
            }
        }
    }

    private static boolean isPortalUrl(String url) {
        if (url == null) {
            return false;
        }
        // The host is compared case-insensitively, and an address without a host gives null and so
        // returns false.
        String host = Uri.parse(url).getHost();
        return "www.signin-portal.example".equalsIgnoreCase(host);
    }
}
