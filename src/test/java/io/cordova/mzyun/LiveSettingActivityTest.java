package io.cordova.mzyun;

import static io.cordova.mzyun.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingActivityTest {
    // Url, defaults; preview passes chosen values and live id; back finishes.
    @Test
    public void preview() {
        LiveSettingActivity a = Robolectric.buildActivity(LiveSettingActivity.class,
                new Intent().putExtra("StreamUrl", "rtmp://s/1").putExtra("LiveId", "42")).setup().get();
        assertEquals("rtmp://s/1", ((TextView) a.findViewById(live_streaming_et)).getText().toString());
        assertEquals("默认720P分辨率、768Kbps码率、横屏", ((TextView) a.findViewById(live_set_tv)).getText().toString());
        a.findViewById(live_preview_btn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SWCameraStreamingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("720P768Kbps横屏rtmp://s/142", i.getStringExtra("Resolution") + i.getStringExtra("Rate")
                + i.getStringExtra("Orientation") + i.getStringExtra("StreamUrl") + i.getStringExtra("LiveId"));
        ((Spinner) a.findViewById(live_coding_resolution)).setSelection(3);
        ((Spinner) a.findViewById(live_screen_oritation)).setSelection(1);
        a.findViewById(live_preview_btn).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("1080P竖屏", i.getStringExtra("Resolution") + i.getStringExtra("Orientation"));
        ((ViewGroup) a.findViewById(live_set_bar)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}
