package io.cordova.mzyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {
    static final String C = "https://learn.example/course?id=1", V = "https://cdn.example/v%201.mp4";
    CoursePlayActivity a;
    VideoView v;
    WebView w;
    SQLiteDatabase db;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V), new ShadowMediaPlayer.MediaInfo(10000, 0));
        db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "learnData", null, 1).getWritableDatabase();
        open();
    }

    private void open() {
        a = Robolectric.buildActivity(CoursePlayActivity.class, new Intent().putExtra("url", C)).setup().get();
        v = a.findViewById(R.id.player);
        w = a.findViewById(R.id.course_play_webView);
    }

    private void des(String status, String type) {
        a.getDes(status + "@SPLIT@" + type + "@SPLIT@https://learn.examplehttps://cdn.example/v 1.mp4@SPLIT@https://img.example/t.png");
        idle(0);
    }

    private void idle(int s) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private String row() {
        Cursor c = db.rawQuery("select firstLearn, learnTime from learnData where courseUrl=?", new String[]{V});
        String s = c.moveToNext() ? c.getString(0) + "/" + c.getString(1) : null;
        c.close();
        return s;
    }

    private boolean canDrag() {
        View s = a.findViewById(R.id.dk_seek);
        return !shadowOf(s).getOnTouchListener().onTouch(s, null);
    }

    private void link(String u) {
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, u);
    }

    private int height() {
        return v.getLayoutParams().height;
    }

    @Test // opens the course url; a learned video (prefix stripped, url encoded) plays from its saved position, seek locked
    public void learnedVideoResumesFromSavedPosition() {
        assertEquals(C, shadowOf(w).getLastLoadedUrl());
        db.execSQL("insert into learnData values(?,?,?,?)", new Object[]{V, "t", "YES", "4"});
        des("yes", "video");
        assertTrue(v.isPlaying());
        assertEquals(4, v.getCurrentPosition() / 1000);
        assertFalse(canDrag());
        assertEquals(Math.round(210 * a.getResources().getDisplayMetrics().density), height());
    }

    @Test // seek bar: locked on a first look (YES) unless FirstLookCourseCanDrag, free once finished (NO)
    public void seekBarDragRules() {
        db.execSQL("insert into learnData values(?,?,?,?)", new Object[]{V, "t", "YES", "0"});
        des("yes", "video");
        assertFalse(canDrag());
        db.execSQL("update learnData set firstLearn='NO'");
        des("yes", "video");
        assertTrue(canDrag());
        db.execSQL("update learnData set firstLearn='YES', learnTime='3'");
        a.getSharedPreferences("FirstLookCourseCanDrag", 0).edit().putBoolean("FirstLookCourseCanDrag", true).commit();
        des("yes", "video");
        assertTrue(canDrag());
    }

    @Test // a course not yet learned: start shows the toast and does not play
    public void notLearnedStartShowsToast() {
        des("no", "video");
        a.findViewById(R.id.dk_start).performClick();
        idle(1);
        assertEquals("请先点击底部学习课程!", ShadowToast.getTextOfLatestToast());
        assertFalse(v.isPlaying());
    }

    @Test // non-video config and an exam link hide the player
    public void nonVideoAndExamHidePlayer() {
        des("yes", "doc");
        assertEquals(0, height());
        des("yes", "video");
        assertTrue(height() > 0);
        link("https://learn.example/exam/view?id=3");
        assertEquals(0, height());
        assertFalse(v.isPlaying());
        assertEquals("https://learn.example/exam/view?id=3&from=app", shadowOf(w).getLastLoadedUrl());
    }

    @Test // title shown; progress inserted/updated on a link, back key, title-bar back; finished = NO/0
    public void progressSavedOnLinkBackKeyAndTitleBack() {
        des("yes", "video");
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Lesson 1");
        assertEquals("Lesson 1", ((CommonTitleBar) a.findViewById(R.id.titlebar)).getCenterTextView().getText().toString());
        link("https://learn.example/a");
        assertNull(row());
        idle(3);
        link("https://learn.example/a");
        assertEquals("YES/3", row());
        Cursor c = db.rawQuery("select userName from learnData", null);
        c.moveToNext();
        assertEquals("Lesson 1", c.getString(0));
        c.close();
        idle(8);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("NO/0", row());
        assertTrue(a.isFinishing());
        open();
        des("yes", "video");
        idle(4);
        ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(0).performClick();
        assertEquals("NO/4", row());
        assertTrue(a.isFinishing());
        db.execSQL("delete from learnData");
        open();
        des("yes", "video");
        idle(11);
        link("https://learn.example/b");
        assertEquals("NO/0", row());
    }
}
