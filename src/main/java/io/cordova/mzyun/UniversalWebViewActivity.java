/*
 * Shows the address from the "url" extra in a WebView with JavaScript on, under the title from the
 * "title" extra, and closes when the title bar's left control is tapped.
 */
package io.cordova.mzyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class UniversalWebViewActivity extends AppCompatActivity {
    //标题栏
    private CommonTitleBar mtitleBar;

    private WebView mwebView;
    private WebSettings mwebSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_web_view);
        mtitleBar = findViewById(R.id.titlebar);
        Intent intent= getIntent();
        String url= intent.getStringExtra("url");
        String title= intent.getStringExtra("title");
        // The title comes only from the extra and does not follow the page's own title.
        mtitleBar.getCenterTextView().setText(title);
        mwebView = findViewById(R.id.universal_webView);
        mwebView.loadUrl(url);
        mwebSettings=mwebView.getSettings();
        //设置支持js代码
        mwebSettings.setJavaScriptEnabled(true);
        // 处理WebView链接
        mwebView.setWebViewClient(new WebViewClient());
        //标题栏返回按钮关闭页面
        mtitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only the left button or left text closes the page, and every other title bar
                // action is ignored.
                if (action== CommonTitleBar.ACTION_LEFT_BUTTON||action== CommonTitleBar.ACTION_LEFT_TEXT) {
                    finish();
                }
            }
        });
    }
}
