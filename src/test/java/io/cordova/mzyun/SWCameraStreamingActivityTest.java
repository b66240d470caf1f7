/*
 * Exercises the camera streaming screen under Robolectric. start builds the screen with fixed
 * resolution, rate, URL and live id plus a chosen orientation, and can grant camera and microphone
 * first. The tests tap its controls and read private state by reflection through field. Toasts and
 * chat text can appear only after background work posts to the main thread, so until sleeps and
 * drains the main looper until a condition holds. The chat test runs a local WebSocket server and
 * points the shared WebSocketHandler at it. The last test feeds a denied permission result into
 * the permission fragment.
 */
package io.cordova.mzyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cn.bertsir.zbar.utils.PermissionUtils;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketSetting;
import com.zhzh.rulerlib.RulerView;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SWCameraStreamingActivityTest {
    /**
     * start sets this and every helper reads it, so each test must call start before any helper.
     */
    SWCameraStreamingActivity activity;
    /**
     * Kept so that a test can drive pause, stop and destroy itself after back is pressed.
     */
    ActivityController<SWCameraStreamingActivity> controller;
    /**
     * Both are granted together before the screen is built so it sees them at start; the denied
     * test skips granting.
     */
    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    void start(String orientation, boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The resolution and rate extras match what the settings screen sends for its default
        // preview, so this is the state a user reaches without changing anything.
        controller = Robolectric.buildActivity(SWCameraStreamingActivity.class, new Intent().putExtra("Resolution", "720P").putExtra("Rate", "768Kbps")
                .putExtra("Orientation", orientation).putExtra("StreamUrl", "rtmp://s/1").putExtra("LiveId", "42")).setup();
        activity = controller.get();
    }

    View view(int id) { return activity.findViewById(id); }

    void click(int id) { view(id).performClick(); }

    /**
     * Gives the resource id the ImageView's current drawable was created from, so icons are
     * compared against R.mipmap ids rather than pixels.
     */
    int icon(int id) { return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId(); }

    /**
     * getDeclaredField looks only at the object's own runtime class, so an inherited field throws
     * NoSuchFieldException; setAccessible lets private fields be read.
     */
    static Object field(Object object, String name) throws Exception {
        Field declared = object.getClass().getDeclaredField(name);
        declared.setAccessible(true);
        return declared.get(object);
    }

    /**
     * Polls at most 500 times, sleeping 20 ms and running due main-looper tasks each round, which
     * gives a condition about 10 s (500 × 20 ms) before the assertion fails. A condition that is
     * already true returns at once without idling.
     */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(20);
            idleMainLooper();
        }
    }

    /**
     * Compares against the latest toast only, so an earlier toast with the same text that is still
     * the latest also satisfies the wait.
     */
    static void toast(String text) throws Exception { until(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    // 横屏 landscape; start/stop icon and toasts; back stops, finishes.
    @Test
    public void startStopToastsAndBack() throws Exception {
        start("横屏", true);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chosen from the 横屏 extra.
        assertEquals(0, activity.getRequestedOrientation());
        // Waiting for the ready toast first means the start tap below comes after preparation has
        // finished.
        toast("准备就绪,可以进行推流...");
        click(R.id.live_start);
        // The icon flips to stop on the tap itself, before the connected toast arrives.
        assertEquals(R.mipmap.stop, icon(R.id.live_start));
        toast("已连接,正在进行推流...");
        // Calling the callback directly simulates the stream dropping, with the extra argument
        // left null.
        activity.onStateChanged(StreamingState.DISCONNECTED, null);
        toast("已断开连接...");
        // After the disconnect, this tap puts the start icon back and the next tap reconnects.
        click(R.id.live_start);
        assertEquals(R.mipmap.start, icon(R.id.live_start));
        click(R.id.live_start);
        toast("已连接,正在进行推流...");
        click(R.id.live_back);
        // Reads the streaming manager's private flag, which the back tap must have cleared by the
        // time the screen finishes.
        assertEquals(false, field(field(activity, "mMediaStreamingManager"), "streaming"));
        assertTrue(activity.isFinishing());
    }

    // Camera, beauty, chat toggles; focus circle on down, gone on up or cancel.
    @Test
    public void togglesAndFocusCircle() throws Exception {
        start("横屏", true);
        // The taps mutate this single settings object, so reading it after each tap sees the
        // current camera id and beauty setting.
        Object setting = field(activity, "streamingSetting");
        // Each tap toggles cameraId between 0 and 1.
        click(R.id.live_camra);
        assertEquals(1, field(setting, "cameraId"));
        click(R.id.live_camra);
        assertEquals(0, field(setting, "cameraId"));
        click(R.id.live_beauty);
        assertEquals(R.mipmap.camra_beauty_close, icon(R.id.live_beauty));
        // The boxed value must equal the Float 0f, so a stored int 0 would not pass.
        assertEquals(0f, field(field(setting, "faceBeautySetting"), "beautyLevel"));
        click(R.id.live_beauty);
        assertEquals(R.mipmap.camra_beauty, icon(R.id.live_beauty));
        click(R.id.live_message);
        assertEquals(R.mipmap.jinfaxiaoxi, icon(R.id.live_message));
        assertEquals(View.GONE, view(R.id.scroll_view).getVisibility());
        click(R.id.live_message);
        assertEquals(R.mipmap.xiaoxi, icon(R.id.live_message));
        assertEquals(View.VISIBLE, view(R.id.scroll_view).getVisibility());
        // The same focus view is reused each time: a down event attaches it and an up or cancel
        // detaches it, and the loop checks both end actions on that one view.
        View focusCircle = (View) field(activity, "focusCirceView");
        for (int endAction : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // Action 0 is MotionEvent.ACTION_DOWN at x 10, y 20.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 20, 0));
            assertNotNull(focusCircle.getParent());
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, endAction, 10, 20, 0));
            assertNull(focusCircle.getParent());
        }
    }

    // Popup: hides controls, levels 1-4, 768Kbps; cancel/confirm/outside restore; confirm applies the bitrate.
    @Test
    public void settingsPopup() throws Exception {
        start("横屏", true);
        click(R.id.live_set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // GONE is 8 and no visibility is above it, so a + b − 8 equals 8 only if both views are
        // GONE (8 + 8 − 8).
        assertEquals(View.GONE, view(R.id.live_start).getVisibility() + view(R.id.scroll_view).getVisibility() - View.GONE);
        assertEquals("768Kbps", ((TextView) dialog.findViewById(R.id.ruler_txt)).getText().toString());
        // Buttons btn_0 to btn_3 set encodingSizeLevel to 1 to 4, one above their index.
        int[] levelButtons = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3};
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(levelButtons[i]).performClick();
            assertEquals(i + 1, field(field(activity, "mProfile"), "encodingSizeLevel"));
        }
        dialog.findViewById(R.id.live_set_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // VISIBLE is 0 and visibilities are never negative, so a sum of 0 means both views are
        // shown again.
        assertEquals(View.VISIBLE, view(R.id.live_start).getVisibility() + view(R.id.scroll_view).getVisibility());
        // Hiding the chat before reopening the popup checks that closing the popup does not bring
        // the chat back.
        click(R.id.live_message);
        click(R.id.live_set);
        ((RulerView) dialog.findViewById(R.id.rulerView)).scrollToValue(512);
        // After the ruler is set to 512, confirming applies it in bits per second: 512 × 1024 =
        // 524288.
        dialog.findViewById(R.id.live_set_confirm_btn).performClick();
        // The bitrate is read from the streaming manager's profile, not from mProfile, so the
        // check proves that confirm pushed the value into the manager.
        Object profile = field(field(activity, "mMediaStreamingManager"), "profile");
        assertEquals(512 * 1024, field(field(field(profile, "avProfile"), "video"), "bitrate"));
        // A sum of 8 fits back shown again (0) with the chat still hidden (8), as the earlier
        // message tap left it.
        assertEquals(View.GONE, view(R.id.live_back).getVisibility() + view(R.id.scroll_view).getVisibility());
        click(R.id.live_set);
        // cancel() dismisses as a tap outside would; idling runs the dismiss callback Dialog
        // posts, so the set button is checked afterwards.
        dialog.cancel();
        idleMainLooper();
        assertEquals(View.VISIBLE, view(R.id.live_set).getVisibility());
    }

    // Chat join, "name : text", empty name/bad JSON dropped; back disconnects.
    @Test
    public void chatAndBackDisconnects() throws Exception {
        start("横屏", true);
        // The server's callbacks run on its own threads, hence the synchronized list.
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which can be read once the socket is bound.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {}
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { received.add("closed"); }
            public void onMessage(WebSocket conn, String message) {
                // Only the first message, the join request, triggers the three replies: invalid
                // JSON, an empty user name, then a valid message. Only the last of these should
                // reach the chat.
                if (received.add(message) && received.size() == 1)
                    for (String reply : new String[]{"oops", "{\"user\":{\"name\":\"\"},\"text\":\"x\"}", "{\"user\":{\"name\":\"A\"},\"text\":\"hi\"}"}) conn.send(reply);
            }
            public void onError(WebSocket conn, Exception ex) {}
            public void onStart() {}
        };
        server.start();
        // Until the server thread binds, getPort still reports the requested port 0, hence the
        // polling.
        until(() -> server.getPort() > 0);
        WebSocketSetting setting = new WebSocketSetting();
        setting.setConnectUrl("ws://127.0.0.1:" + server.getPort());
        // Initialising the default handler with this URL is what connects the screen's chat to the
        // local server.
        WebSocketHandler.init(setting).start();
        TextView chat = (TextView) view(R.id.tv_msg);
        until(() -> chat.getText().toString().contains("A : hi"));
        // The join request carries live id 42 from the intent.
        assertEquals("{\"action\":\"join\",\"liveid\":\"42\"}", received.get(0));
        // trim drops the surrounding whitespace; only the welcome line and A's message remain,
        // because the two bad replies add nothing.
        assertEquals("你已进入直播聊天室。\nA : hi", chat.getText().toString().trim());
        click(R.id.live_back);
        // The server adds "closed" when the back tap disconnects the socket.
        until(() -> received.contains("closed"));
        server.stop(1000);
    }

    // 竖屏 portrait; denied permissions: 温馨提示 dialog opens settings; system back releases stream and socket.
    @Test
    public void permissionDenied() throws Exception {
        start("竖屏", false);
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, chosen from the 竖屏 extra.
        assertEquals(1, activity.getRequestedOrientation());
        // With the permissions not granted, the request appears as a started activity whose action
        // ends in REQUEST_PERMISSIONS.
        assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        // -1 is PackageManager.PERMISSION_DENIED for both permissions, delivered straight to the
        // library's fragment as the system would deliver it after a refusal.
        activity.getFragmentManager().findFragmentByTag(PermissionUtils.FRAGMENT_TAG).onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, PERMISSIONS, new int[]{-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        // -1 is DialogInterface.BUTTON_POSITIVE; idling lets its click open the system settings.
        dialog.getButton(-1).performClick();
        idleMainLooper();
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        // The full teardown after system back must leave the manager unprepared and the shared
        // WebSocketHandler stopped.
        controller.pause().stop().destroy();
        assertEquals(false, field(field(activity, "mMediaStreamingManager"), "prepared"));
        assertEquals(true, field(WebSocketHandler.getDefault(), "stopped"));
    }
}
