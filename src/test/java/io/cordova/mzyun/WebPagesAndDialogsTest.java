package io.cordova.mzyun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import io.cordova.mzyun.Ui.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebPagesAndDialogsTest {
    private static String t(Dialog d, int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) d.findViewById(id)).getText();
        return s;
    }

    @Test // loads url, shows title, back closes
    public void plainWebPage() {
        String u = "https://app.example/n";
        Intent i = new Intent().putExtra("url", u).putExtra("title", "新闻");
        Activity a = Robolectric.buildActivity(UniversalWebViewActivity.class, i).setup().get();
        assertEquals(u, shadowOf((WebView) a.findViewById(R.id.universal_webView)).getLastLoadedUrl());
        CommonTitleBar bar = a.findViewById(R.id.titlebar);
        assertEquals("新闻", bar.getCenterTextView().getText().toString());
        bar.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test // texts shown, ok/cancel call listeners with -1/-2; empty title/cancel hidden, ok default
    public void alertDialog() {
        Activity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StringBuilder s = new StringBuilder();
        DialogInterface.OnClickListener c = (d, w) -> s.append("c" + w), o = (d, w) -> s.append("o" + w);
        var d = MMAlertDialog.showDialog(h, "标题", "内容", "取消", "好", true, c, o);
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("标题内容取消好", t(d, R.id.tv_alert_title, R.id.tv_alert_content, R.id.btn_alert_cancel, R.id.btn_alert_ok));
        d.findViewById(R.id.btn_alert_ok).performClick();
        d.findViewById(R.id.btn_alert_cancel).performClick();
        assertEquals("o-1c-2", s.toString());
        d = MMAlertDialog.showDialog(h, "", null, "", "", false, c, o);
        assertEquals(View.GONE, d.findViewById(R.id.tv_alert_title).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_alert_cancel).getVisibility());
        assertEquals("确定", t(d, R.id.btn_alert_ok, R.id.tv_alert_content));
    }

    @Test // V+version, 3 info lines (defaults if empty); a button dismisses, then notifies
    public void updateDialog() {
        Activity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] ids = {R.id.dialog_cancel, R.id.dialog_sure};
        int[] lines = {R.id.uploadVersion_textView, R.id.uploadInfo_one_textView, R.id.uploadInfo_two_textView, R.id.uploadInfo_three_textView};
        View[] r = new View[1];
        var d = new MyDialog1(h, R.layout.dialog_update, ids);
        d.setUploadVersion("2.1");
        d.setUploadInfo("a\nb\nc\nd");
        d.setOnCenterItemClickListener((g, v) -> r[0] = g.isShowing() ? null : v);
        d.show();
        assertEquals("V2.1abc", t(d, lines));
        View v = d.findViewById(R.id.dialog_sure);
        v.performClick();
        assertSame(v, r[0]);
        d = new MyDialog1(h, R.layout.dialog_update, ids);
        d.setUploadVersion("3");
        d.show();
        assertEquals("V31.细节优化，提升使用体验2.系统优化，提升稳定性", t(d, lines));
    }
}
