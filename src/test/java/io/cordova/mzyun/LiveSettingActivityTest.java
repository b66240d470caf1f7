/*
 * Drives the live-stream settings screen with a stream URL and a live id in its intent, then
 * checks the URL field and the default summary text. Each tap on the preview button is followed to
 * the intent it starts for SWCameraStreamingActivity. Two spinner selections change between taps,
 * so the second intent carries the new resolution and orientation. The test ends by tapping the
 * first child of the settings bar.
 */
package io.cordova.mzyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingActivityTest {
    // Url, defaults; preview passes chosen values and live id; back finishes.
    @Test
    public void preview() {
        LiveSettingActivity activity = Robolectric.buildActivity(LiveSettingActivity.class,
                new Intent().putExtra("StreamUrl", "rtmp://s/1").putExtra("LiveId", "42")).setup().get();
        assertEquals("rtmp://s/1", ((TextView) activity.findViewById(R.id.live_streaming_et)).getText().toString());
        assertEquals("默认720P分辨率、768Kbps码率、横屏", ((TextView) activity.findViewById(R.id.live_set_tv)).getText().toString());
        activity.findViewById(R.id.live_preview_btn).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWCameraStreamingActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("720P768Kbps横屏rtmp://s/142", preview.getStringExtra("Resolution") + preview.getStringExtra("Rate")
                + preview.getStringExtra("Orientation") + preview.getStringExtra("StreamUrl") + preview.getStringExtra("LiveId"));
        ((Spinner) activity.findViewById(R.id.live_coding_resolution)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.live_screen_oritation)).setSelection(1);
        // Index 3 of the resolution spinner must map to 1080P and index 1 of the orientation
        // spinner to 竖屏, so reordering either spinner's entries breaks this expectation.
        activity.findViewById(R.id.live_preview_btn).performClick();
        preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("1080P竖屏", preview.getStringExtra("Resolution") + preview.getStringExtra("Orientation"));
        ((ViewGroup) activity.findViewById(R.id.live_set_bar)).getChildAt(0).performClick();
        // Child 0 of the settings bar acts as the back control, and tapping it finishes the
        // screen.
        assertTrue(activity.isFinishing());
    }
}
