/*
 * Robolectric tests that open the app's web page activity and two of its dialogs, then check the
 * text they show, which parts are hidden and what their clicks do. The texts helper joins several
 * views' text so that one assertion checks them all, in order.
 */
package io.cordova.mzyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import io.cordova.mzyun.Ui.MMAlertDialog;
import io.cordova.mzyun.Ui.MyDialog1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesAndDialogsTest {
    /**
     * Joins each view's text in the given order with no separator, so an empty text adds nothing;
     * an id not found in the dialog gives null and a NullPointerException.
     */
    private static String texts(Dialog dialog, int... ids) {
        String text = "";
        for (int id : ids) text += ((TextView) dialog.findViewById(id)).getText();
        return text;
    }

    @Test // loads url, shows title, back closes
    public void plainWebPage() {
        String url = "https://app.example/n";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "新闻");
        Activity page = Robolectric.buildActivity(UniversalWebViewActivity.class, intent).setup().get();
        // Robolectric's WebView shadow records the last url given to loadUrl, so this checks that
        // the url extra was loaded unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.universal_webView)).getLastLoadedUrl());
        CommonTitleBar bar = page.findViewById(R.id.titlebar);
        assertEquals("新闻", bar.getCenterTextView().getText().toString());
        // Clicks the bar's first child, which the test expects to act as back and finish the page.
        bar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test // texts shown, ok/cancel call listeners with -1/-2; empty title/cancel hidden, ok default
    public void alertDialog() {
        // A fully set up HomeActivity serves as the window owner for the dialogs.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StringBuilder clicks = new StringBuilder();
        DialogInterface.OnClickListener cancel = (dialog, which) -> clicks.append("c" + which),
                ok = (dialog, which) -> clicks.append("o" + which);
        var dialog = MMAlertDialog.showDialog(home, "标题", "内容", "取消", "好", true, cancel, ok);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("标题内容取消好", texts(dialog, R.id.tv_alert_title, R.id.tv_alert_content, R.id.btn_alert_cancel, R.id.btn_alert_ok));
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        dialog.findViewById(R.id.btn_alert_cancel).performClick();
        // Ok was clicked first and gives -1 (DialogInterface.BUTTON_POSITIVE), then cancel gives
        // -2 (BUTTON_NEGATIVE), so the string also checks the click order.
        assertEquals("o-1c-2", clicks.toString());
        // With an empty title, null content and empty button texts, the title and cancel views are
        // hidden, ok falls back to its default text, and the content adds nothing to the joined
        // string.
        dialog = MMAlertDialog.showDialog(home, "", null, "", "", false, cancel, ok);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_alert_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_alert_cancel).getVisibility());
        assertEquals("确定", texts(dialog, R.id.btn_alert_ok, R.id.tv_alert_content));
    }

    @Test // V+version, 3 info lines (defaults if empty); a button dismisses, then notifies
    public void updateDialog() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] ids = {R.id.dialog_cancel, R.id.dialog_sure};
        int[] lines = {R.id.uploadVersion_textView, R.id.uploadInfo_one_textView, R.id.uploadInfo_two_textView, R.id.uploadInfo_three_textView};
        // A one-element array, because the lambda can only capture an effectively final local but
        // must store the view it gets.
        View[] clicked = new View[1];
        var dialog = new MyDialog1(home, R.layout.dialog_update, ids);
        dialog.setUploadVersion("2.1");
        dialog.setUploadInfo("a\nb\nc\nd");
        // Stores the view only if the dialog is already hidden when the listener runs, so the
        // assertSame below fails unless dismissal comes before notification.
        dialog.setOnCenterItemClickListener((shown, view) -> clicked[0] = shown.isShowing() ? null : view);
        dialog.show();
        // Four info lines were given but only three are shown, and the version gets a V prefix:
        // V2.1 + a + b + c.
        assertEquals("V2.1abc", texts(dialog, lines));
        View sure = dialog.findViewById(R.id.dialog_sure);
        sure.performClick();
        assertSame(sure, clicked[0]);
        dialog = new MyDialog1(home, R.layout.dialog_update, ids);
        dialog.setUploadVersion("3");
        dialog.show();
        // With no info set, the first two lines get built-in text and the third stays empty.
        assertEquals("V31.细节优化，提升使用体验2.系统优化，提升稳定性", texts(dialog, lines));
    }
}
