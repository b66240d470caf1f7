package io.cordova.mzyun;

import static android.view.View.*;
import static io.cordova.mzyun.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import cn.bertsir.zbar.utils.PermissionUtils;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.zhangke.websocket.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SWCameraStreamingActivityTest {
    SWCameraStreamingActivity a;
    String[] P = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    void start(String o, boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(P);
        a = Robolectric.buildActivity(SWCameraStreamingActivity.class, new Intent().putExtra("Resolution", "720P").putExtra("Rate", "768Kbps")
                .putExtra("Orientation", o).putExtra("StreamUrl", "rtmp://s/1").putExtra("LiveId", "42")).setup().get();
    }

    View v(int id) { return a.findViewById(id); }

    void click(int id) { v(id).performClick(); }

    int icon(int id) { return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId(); }

    static Object f(Object o, String n) throws Exception {
        Field x = o.getClass().getDeclaredField(n);
        x.setAccessible(true);
        return x.get(o);
    }

    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; !c.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(20);
            idleMainLooper();
        }
    }

    static void toast(String t) throws Exception { until(() -> t.equals(ShadowToast.getTextOfLatestToast())); }

    // 横屏 landscape; start/stop icon and toasts; back stops, finishes.
    @Test
    public void startStopToastsAndBack() throws Exception {
        start("横屏", true);
        assertEquals(0, a.getRequestedOrientation());
        toast("准备就绪,可以进行推流...");
        click(live_start);
        assertEquals(R.mipmap.stop, icon(live_start));
        toast("已连接,正在进行推流...");
        a.onStateChanged(StreamingState.DISCONNECTED, null);
        toast("已断开连接...");
        click(live_start);
        assertEquals(R.mipmap.start, icon(live_start));
        click(live_start);
        toast("已连接,正在进行推流...");
        click(live_back);
        assertEquals(false, f(f(a, "mMediaStreamingManager"), "streaming"));
        assertTrue(a.isFinishing());
    }

    // Camera, beauty, chat toggles; focus circle on down, gone on up.
    @Test
    public void togglesAndFocusCircle() throws Exception {
        start("横屏", true);
        Object cam = f(a, "streamingSetting");
        click(live_camra);
        assertEquals(1, f(cam, "cameraId"));
        click(live_camra);
        assertEquals(0, f(cam, "cameraId"));
        click(live_beauty);
        assertEquals(R.mipmap.camra_beauty_close, icon(live_beauty));
        assertEquals(0f, f(f(cam, "faceBeautySetting"), "beautyLevel"));
        click(live_beauty);
        assertEquals(R.mipmap.camra_beauty, icon(live_beauty));
        click(live_message);
        assertEquals(R.mipmap.jinfaxiaoxi, icon(live_message));
        assertEquals(GONE, v(scroll_view).getVisibility());
        click(live_message);
        assertEquals(R.mipmap.xiaoxi, icon(live_message));
        assertEquals(VISIBLE, v(scroll_view).getVisibility());
        View c = (View) f(a, "focusCirceView");
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 20, 0));
        assertNotNull(c.getParent());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, 10, 20, 0));
        assertNull(c.getParent());
    }

    // Popup: hides controls, levels 1-4, 768Kbps; cancel/confirm/outside restore.
    @Test
    public void settingsPopup() throws Exception {
        start("横屏", true);
        click(live_set);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(GONE, v(live_start).getVisibility() + v(scroll_view).getVisibility() - GONE);
        assertEquals("768Kbps", ((TextView) d.findViewById(ruler_txt)).getText().toString());
        int[] b = {btn_0, btn_1, btn_2, btn_3};
        for (int i = 0; i < 4; i++) {
            d.findViewById(b[i]).performClick();
            assertEquals(i + 1, f(f(a, "mProfile"), "encodingSizeLevel"));
        }
        d.findViewById(live_set_cancel_btn).performClick();
        assertFalse(d.isShowing());
        assertEquals(VISIBLE, v(live_start).getVisibility() + v(scroll_view).getVisibility());
        click(live_message);
        click(live_set);
        d.findViewById(live_set_confirm_btn).performClick();
        assertEquals(GONE, v(live_back).getVisibility() + v(scroll_view).getVisibility());
        click(live_set);
        d.cancel();
        idleMainLooper();
        assertEquals(VISIBLE, v(live_set).getVisibility());
    }

    // Chat join, "name : text", empty name/bad JSON dropped; back disconnects.
    @Test
    public void chatAndBackDisconnects() throws Exception {
        start("横屏", true);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        WebSocketServer s = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket c, ClientHandshake h) {}
            public void onClose(WebSocket c, int code, String r, boolean re) { got.add("closed"); }
            public void onMessage(WebSocket c, String m) {
                if (got.add(m) && got.size() == 1)
                    for (String x : new String[]{"oops", "{\"user\":{\"name\":\"\"},\"text\":\"x\"}", "{\"user\":{\"name\":\"A\"},\"text\":\"hi\"}"}) c.send(x);
            }
            public void onError(WebSocket c, Exception e) {}
            public void onStart() {}
        };
        s.start();
        until(() -> s.getPort() > 0);
        WebSocketSetting w = new WebSocketSetting();
        w.setConnectUrl("ws://127.0.0.1:" + s.getPort());
        WebSocketHandler.init(w).start();
        TextView t = (TextView) v(tv_msg);
        until(() -> t.getText().toString().contains("A : hi"));
        assertEquals("{\"action\":\"join\",\"liveid\":\"42\"}", got.get(0));
        assertEquals("你已进入直播聊天室。\nA : hi", t.getText().toString().trim());
        click(live_back);
        until(() -> got.contains("closed"));
        s.stop(1000);
    }

    // 竖屏 portrait; denied permissions: 温馨提示 dialog opens settings.
    @Test
    public void permissionDenied() throws Exception {
        start("竖屏", false);
        assertEquals(1, a.getRequestedOrientation());
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        a.getFragmentManager().findFragmentByTag(PermissionUtils.FRAGMENT_TAG).onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, P, new int[]{-1, -1});
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(d).getTitle().toString());
        d.getButton(-1).performClick();
        idleMainLooper();
        assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }
}
