/*
 * Robolectric tests for the course player screen. They drive it through getDes config strings,
 * WebView client callbacks, key events and title-bar clicks, then check playback, the seek-bar
 * lock, the player's height and the learnData rows. setUp gives the shadow media player a 10 s
 * clip for the video url, opens the same learnData database the activity uses and launches the
 * activity. The main looper runs only when a test calls idle, so seconds of learning time pass
 * only when a test says so.
 */
package io.cordova.mzyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dueeeke.videoplayer.player.VideoView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import io.cordova.mzyun.Util.DatabaseHelper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {
    /**
     * VIDEO_URL is the encoded form (%20) of the video path that configure passes with a space and
     * after the course host prefix; the activity is expected to strip the prefix and encode the
     * rest.
     */
    static final String COURSE_URL = "https://learn.example/course?id=1", VIDEO_URL = "https://cdn.example/v%201.mp4";
    CoursePlayActivity activity;
    VideoView videoView;
    WebView webView;
    SQLiteDatabase db;

    @Before
    public void setUp() {
        // A 10000 ms duration with no preparation delay, so the clip is ready as soon as it is
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Same name and version as the activity's helper, so rows the test inserts are the ones
        // the activity reads, and rows it writes can be checked here.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "learnData", null, 1).getWritableDatabase();
        open();
    }

    private void open() {
        // setup() runs create, start and resume; the "url" extra is the course page the WebView
        // loads.
        activity = Robolectric.buildActivity(CoursePlayActivity.class, new Intent().putExtra("url", COURSE_URL)).setup().get();
        videoView = activity.findViewById(R.id.player);
        webView = activity.findViewById(R.id.course_play_webView);
    }

    private void configure(String status, String type) {
        // Fields split by "@SPLIT@": status, type, video url (host prefix plus path), cover image.
        // idle(0) runs the posted tasks without moving the clock.
        activity.getDes(status + "@SPLIT@" + type + "@SPLIT@https://learn.examplehttps://cdn.example/v 1.mp4@SPLIT@https://img.example/t.png");
        idle(0);
    }

    private void idle(int seconds) {
        // Moves the looper's clock forward, so timed tasks in the activity see the seconds as
        // passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String learnRow() {
        Cursor cursor = db.rawQuery("select firstLearn, learnTime from learnData where courseUrl=?", new String[]{VIDEO_URL});
        // The row as "firstLearn/learnTime", e.g. "YES/3", or null when the video has no row.
        String row = cursor.moveToNext() ? cursor.getString(0) + "/" + cursor.getString(1) : null;
        cursor.close();
        return row;
    }

    private boolean canDrag() {
        View seekBar = activity.findViewById(R.id.dk_seek);
        // Calls the seek bar's touch listener, which returns true when dragging is blocked, so the
        // negation means "can drag".
        return !shadowOf(seekBar).getOnTouchListener().onTouch(seekBar, null);
    }

    private boolean clickLink(String url) {
        // True means the activity's client handled the url itself instead of letting the WebView
        // load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private int playerHeight() {
        return videoView.getLayoutParams().height;
    }

    /** Keeps the speed last given to a MediaPlayer: the host's player takes none. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static so the test can read the speed after the activity's player has gone through this
         * shadow.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Test // speed items 0-3 give 0.8/1.0/1.5/2.0X; one picked while paused applies when play starts again
    @Config(shadows = SpeedShadow.class)
    public void speedMenuAppliesAfterPause() {
        configure("yes", "video");
        ViewGroup speeds = activity.findViewById(R.id.dk_speeds);
        float[] expected = {0.8f, 1.0f, 1.5f, 2.0f};
        // Clicks each speed item in turn and checks the speed the player was given.
        for (int i = 0; i < 4; i++) {
            speeds.getChildAt(i).performClick();
            assertEquals(expected[i], SpeedShadow.speed, 0);
        }
        // Picks 1.5X, pauses, picks 1.0X while paused, then plays: the speed in force afterwards
        // must be 1.0.
        speeds.getChildAt(2).performClick();
        activity.findViewById(R.id.dk_play).performClick();
        speeds.getChildAt(1).performClick();
        activity.findViewById(R.id.dk_play).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(1.0f, SpeedShadow.speed, 0);
    }

    @Test // opens the course url; a learned video (prefix stripped, url encoded) plays from its saved position, seek locked
    public void learnedVideoResumesFromSavedPosition() {
        assertEquals(COURSE_URL, shadowOf(webView).getLastLoadedUrl());
        // Columns in order: url, name, firstLearn, learnTime in seconds; 4 s saved means playback
        // resumes at second 4.
        db.execSQL("insert into learnData values(?,?,?,?)", new Object[]{VIDEO_URL, "t", "YES", "4"});
        configure("yes", "video");
        assertTrue(videoView.isPlaying());
        assertEquals(4, videoView.getCurrentPosition() / 1000);
        assertFalse(canDrag());
        // 210 dp in pixels: at density 1 that is 210, at density 2 it is 420.
        assertEquals(Math.round(210 * activity.getResources().getDisplayMetrics().density), playerHeight());
    }

    @Test // seek bar: locked on a first look (YES) unless FirstLookCourseCanDrag, free once finished (NO)
    public void seekBarDragRules() {
        db.execSQL("insert into learnData values(?,?,?,?)", new Object[]{VIDEO_URL, "t", "YES", "0"});
        configure("yes", "video");
        // YES with time 0 locks the bar, NO frees it, and YES with the FirstLookCourseCanDrag
        // preference set to true frees it too.
        assertFalse(canDrag());
        db.execSQL("update learnData set firstLearn='NO'");
        configure("yes", "video");
        assertTrue(canDrag());
        db.execSQL("update learnData set firstLearn='YES', learnTime='3'");
        activity.getSharedPreferences("FirstLookCourseCanDrag", 0).edit().putBoolean("FirstLookCourseCanDrag", true).commit();
        configure("yes", "video");
        assertTrue(canDrag());
    }

    @Test // a course not yet learned (empty cover): start shows the toast and does not play
    public void notLearnedStartShowsToast() {
        // The cover field is empty and the url has no host prefix.
        activity.getDes("no@SPLIT@video@SPLIT@" + VIDEO_URL + "@SPLIT@");
        idle(0);
        activity.findViewById(R.id.dk_start).performClick();
        // The toast is read after one more second has passed.
        idle(1);
        assertEquals("请先点击底部学习课程!", ShadowToast.getTextOfLatestToast());
        assertFalse(videoView.isPlaying());
    }

    @Test // non-video config and an exam link hide the player
    public void nonVideoAndExamHidePlayer() {
        configure("yes", "doc");
        assertEquals(0, playerHeight());
        configure("yes", "video");
        assertTrue(playerHeight() > 0);
        // An exam link returns true, collapses the player to height 0, stops playback and loads
        // the link with "&from=app" added.
        assertTrue(clickLink("https://learn.example/exam/view?id=3"));
        assertEquals(0, playerHeight());
        assertFalse(videoView.isPlaying());
        assertEquals("https://learn.example/exam/view?id=3&from=app", shadowOf(webView).getLastLoadedUrl());
    }

    @Test // title shown; progress inserted/updated on a link, back key, title-bar back; finished = NO/0, not before play
    public void progressSavedOnLinkBackKeyAndTitleBack() {
        configure("yes", "video");
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Lesson 1");
        assertEquals("Lesson 1", ((CommonTitleBar) activity.findViewById(R.id.titlebar)).getCenterTextView().getText().toString());
        // A link clicked at 0 s writes no row; after 3 s it writes YES/3, and userName holds the
        // page title.
        clickLink("https://learn.example/a");
        assertNull(learnRow());
        idle(3);
        clickLink("https://learn.example/a");
        assertEquals("YES/3", learnRow());
        Cursor cursor = db.rawQuery("select userName from learnData", null);
        cursor.moveToNext();
        assertEquals("Lesson 1", cursor.getString(0));
        cursor.close();
        // After 8 more seconds (11 s in all, past the 10 s clip) the row is NO/0, meaning
        // finished. The volume key does not close the screen; back does.
        idle(8);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("NO/0", learnRow());
        assertTrue(activity.isFinishing());
        open();
        configure("yes", "video");
        idle(4);
        ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(0).performClick();
        // Once finished, firstLearn stays NO and the 4 s watched on the second visit are stored.
        assertEquals("NO/4", learnRow());
        assertTrue(activity.isFinishing());
        db.execSQL("delete from learnData");
        open();
        ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(0).performClick();
        // With no config and no row, the title-bar back still closes the screen.
        assertTrue(activity.isFinishing());
        open();
        configure("yes", "doc");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With a non-video config, back saves YES/0.
        assertEquals("YES/0", learnRow());
        db.execSQL("delete from learnData");
        open();
        configure("yes", "video");
        // 11 s into the 10 s clip, a link click saves NO/0.
        idle(11);
        clickLink("https://learn.example/b");
        assertEquals("NO/0", learnRow());
    }
}
