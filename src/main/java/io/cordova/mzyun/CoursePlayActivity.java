/*
 * Plays a course page in a WebView next to a native video player and keeps per-course viewing
 * progress in a local SQLite table, learnData. When a page finishes loading, injected script sends
 * the page's learn status, content type, video address and cover image to getDes through the
 * JavaScript bridge. getDes sets urlStr and then shows and starts, prompts, or hides the player.
 * Progress is saved with the same select-then-update-or-insert steps on page navigation, on the
 * title bar's left action and on the back key, and each save also reports duration and position to
 * the page's sendVideoProcessApp.
 */
package io.cordova.mzyun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.vondear.rxtool.view.RxToast;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import io.cordova.mzyun.Util.DatabaseHelper;
import io.cordova.mzyun.Video.DPrepareView;
import io.cordova.mzyun.Video.DTitleView;
import io.cordova.mzyun.Video.DVodControlView;

public class CoursePlayActivity extends AppCompatActivity {

    private DPrepareView prepareView;
    /**
     * Cover image inside the prepare view; getDes loads the page's image into it with Glide.
     */
    private ImageView thumb;
    /**
     * Bottom control bar; getDes turns seek-bar dragging on or off for each course.
     */
    private DVodControlView dvodControlView;
    private VideoView videoView;
    private CommonTitleBar mtitleBar;
    private StandardVideoController controller;
    private DTitleView mTitleView;
    /**
     * mContext and curActivity both refer to this activity; curActivity is used to post bridge
     * work to the UI thread.
     */
    Activity mContext;
    private Activity curActivity;
    /**
     * Encoded video address, used both as the player source and as the courseUrl key of learnData;
     * it stays null until getDes has run, which the title bar and back key saves check.
     */
    private String urlStr;
    /**
     * Latest page title from onReceivedTitle, written into the userName column on every save.
     */
    private String titleStr;

    private WebView mwebView;
    private WebSettings mwebSettings;
    /**
     * Writable handle opened once in onCreate and used by every save and by getDes.
     */
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);

        mContext=this;
        curActivity=this;
        databaseHelper=new DatabaseHelper(CoursePlayActivity.this,"learnData",null,1);
        db=databaseHelper.getWritableDatabase();
        mtitleBar = findViewById(R.id.titlebar);

        // The WebView is set up before videoView is assigned, but its page callbacks arrive after
        // onCreate returns, when initPlayView has already run.
        initWebView();
        initPlayView();
    }


    public void initPlayView(){
        videoView = findViewById(R.id.player);
        videoView.setVisibility(View.VISIBLE);
        controller = new StandardVideoController(mContext);
        // Must run before mTitleView is used below, because addControlComponents is what creates
        // it.
        addControlComponents();


        videoView.setVideoController(controller);
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.setScreenScaleType(3);
        mTitleView.setTitle("");
    }


    public void initWebView(){
        // The course page address comes from the launching intent's url extra.
        String courseUrl = getIntent().getStringExtra("url");

        mwebView = findViewById(R.id.course_play_webView);
        mwebView.loadUrl(courseUrl);
        mwebSettings = mwebView.getSettings();
        mwebSettings.setJavaScriptEnabled(true);
        mwebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mwebView.setVerticalScrollBarEnabled(false);
        mwebView.setHorizontalScrollBarEnabled(false);
        mwebSettings.setUseWideViewPort(true);
        mwebSettings.setLoadWithOverviewMode(true);
        mwebSettings.setDomStorageEnabled(true);//开启Dom缓存
        mwebSettings.setAllowFileAccess(true); // 允许访问文件
        mwebSettings.setAllowFileAccess( true );
        mwebSettings. setAppCacheEnabled( true );
        mwebSettings. setDomStorageEnabled( true );
        mwebSettings. setDatabaseEnabled( true );
        mwebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mwebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Exposes this activity's @JavascriptInterface methods, here getDes, to page script as
        // window.android, which the script in onPageFinished calls.
        mwebView.addJavascriptInterface(CoursePlayActivity.this, "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mwebView, true);
        }
        mwebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Progress is kept in whole seconds; integer division drops the remainder, so
                // 125400 ms becomes 125.
                long durationTime = videoView.getDuration() / 1000;
                long curPosition = videoView.getCurrentPosition() / 1000;


                Log.i("time===",String.valueOf(durationTime));
                Log.i("time===",String.valueOf(curPosition));
                // Saves only when the video has a known length and playback is past the first
                // second. Because curPosition is clamped, the finished test below amounts to
                // equality. Example: duration 600 and position 600 writes firstLearn NO and
                // learnTime 0; position 250 keeps firstLearn and stores 250; with no row yet, the
                // insert stores YES and 250.
                if (durationTime > 0 && curPosition > 0) {
                    if (curPosition > durationTime) curPosition = durationTime;
                    // Reports the same two numbers to the page's sendVideoProcessApp function
                    // before the local row is written.
                    mwebView.loadUrl("javascript:sendVideoProcessApp(" + durationTime + "," + curPosition + ")");

                    // Rows are keyed by courseUrl. The inserts give values in the order courseUrl,
                    // userName, firstLearn, learnTime, and the updates read index 2 of a row as
                    // firstLearn.
                    Cursor cursor=db.rawQuery("select * from learnData where courseUrl= ?",new String [] {urlStr});
                    if(cursor.moveToNext()){
                        if (durationTime == curPosition || curPosition > durationTime) {
                            db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,"NO",String.valueOf(0),urlStr});
                        }else {
                            // Carries the stored firstLearn value over unchanged and stores the
                            // player's current position in seconds.
                            db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,cursor.getString(2),String.valueOf(videoView.getCurrentPosition() / 1000),urlStr});
                        }
                    }else {
                        if (durationTime == curPosition || curPosition > durationTime) {
                            db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"NO",String.valueOf(0)});
                        }else {
                            db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"YES",String.valueOf(videoView.getCurrentPosition() / 1000)});
                        }
                    }
                    cursor.close();
                }

                Log.i("load+=",url);
                // Adds the from=app marker, joined with & when the address already has a query and
                // with ? otherwise; /course?id=5 becomes /course?id=5&from=app. The reload comes
                // back through this method with the marker present, so it is not rewritten again.
                if (!url.contains("from=app")){
                    if(url.contains("?")){
                        view.loadUrl(url+"&from=app");
                    }else {
                        view.loadUrl(url+"?from=app");
                    }
                }
                // Exam pages get no player: its height is set to 0 and playback is released.
                if(url.contains("/exam/view?id=")){
                    ViewGroup.LayoutParams params=videoView.getLayoutParams();
                    params.height=0;
                    videoView.setLayoutParams(params);
                    videoView.release();
                }

                // A link without the app marker is loaded above with it, so its own load is cancelled.
                return !url.contains("from=app") || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("finish+=",url);
                super.onPageFinished(view, url);
                // Reads the page globals learnStatus, type, video and image, joins them with
                // @SPLIT@ and passes the string to getDes through the bridge registered as
                // android. A page without these globals throws inside the script, and getDes is
                // then not called.
                mwebView.loadUrl("javascript:(function(){" +
                        "  var status = learnStatus;" +
                        "  var courseType = type;" +
                        "  var courseUrl = video;" +
                        "  var courseImage = image;" +
                        "  var config = status + \"@SPLIT@\" + courseType + \"@SPLIT@\" + courseUrl + \"@SPLIT@\" + courseImage;" +
                        "  window.android.getDes(config);" +
                        "})()");
            }
        });

        mwebView.setWebChromeClient(new WebChromeClient(){

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Kept for the userName column of learnData and shown in the title bar.
                titleStr=title;
                mtitleBar.getCenterTextView().setText(title);
            }
        });

        mtitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only the left text or the left button triggers save and close; other title bar
                // actions are ignored.
                if(action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON){

                    long durationTime = videoView.getDuration() / 1000;
                    long curPosition = videoView.getCurrentPosition() / 1000;
                    if (curPosition > durationTime) curPosition = durationTime;
                    mwebView.loadUrl("javascript:sendVideoProcessApp(" + durationTime + "," + curPosition + ")");


                    // No course is known until the page's config has arrived through getDes.
                    if (urlStr != null) {
                        Cursor cursor=db.rawQuery("select * from learnData where courseUrl= ?",new String [] {urlStr});
                        if(cursor.moveToNext()){
                            // Unlike navigation saves, this path runs even when nothing has
                            // played. The durationTime > 0 test keeps a 0-second video at position
                            // 0 from counting as finished, so that case stores the position
                            // instead.
                            if (durationTime > 0 && (durationTime == curPosition || curPosition > durationTime)) {
                                db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,"NO",String.valueOf(0),urlStr});
                            }else {
                                db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,cursor.getString(2),String.valueOf(videoView.getCurrentPosition() / 1000),urlStr});
                            }
                        }else {
                            if (durationTime > 0 && (durationTime == curPosition || curPosition > durationTime)) {
                                db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"NO",String.valueOf(0)});
                            }else {
                                db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"YES",String.valueOf(videoView.getCurrentPosition() / 1000)});
                            }
                        }
                        cursor.close();
                    }


                    // Stops the player before the activity finishes.
                    videoView.release();
                    finish();
                }
            }
        });
    }


    //手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("fanhui++++",String.valueOf(keyCode));
        // Repeats the title bar's report, save, release and finish steps, then still returns the
        // default handling's result; other keys only get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            long durationTime = videoView.getDuration() / 1000;
            long curPosition = videoView.getCurrentPosition() / 1000;
            if (curPosition > durationTime) curPosition = durationTime;

            mwebView.loadUrl("javascript:sendVideoProcessApp(" + durationTime + "," + curPosition + ")");
            if (urlStr != null) {
                Cursor cursor=db.rawQuery("select * from learnData where courseUrl= ?",new String [] {urlStr});
                if(cursor.moveToNext()){
                    if (durationTime > 0 && (durationTime == curPosition || curPosition > durationTime)) {
                        db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,"NO",String.valueOf(0),urlStr});
                    }else {
                        db.execSQL("update learnData set userName=?,firstLearn=?,learnTime=? where courseUrl=?",new Object[]{titleStr,cursor.getString(2),String.valueOf(videoView.getCurrentPosition() / 1000),urlStr});
                    }
                }else {
                    if (durationTime > 0 && (durationTime == curPosition || curPosition > durationTime)) {
                        db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"NO",String.valueOf(0)});
                    }else {
                        db.execSQL("insert into learnData values(?,?,?,?)",new Object[]{urlStr,titleStr,"YES",String.valueOf(videoView.getCurrentPosition() / 1000)});
                    }
                }
                cursor.close();
            }

            videoView.release();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that opened db in onCreate.
        databaseHelper.close();
    }

    /**
     * Builds the player's overlay components and registers them with controller in one call.
     * prepareView, thumb, dvodControlView and mTitleView are kept in fields because initPlayView
     * and getDes use them later.
     */
    private void addControlComponents() {
        CompleteView completeView = new CompleteView(mContext);
        ErrorView errorView = new ErrorView(mContext);
        prepareView = new DPrepareView(mContext);
        prepareView.setClickStart();
        thumb = prepareView.findViewById(R.id.thumb);
        dvodControlView=new DVodControlView(mContext);
        GestureView gestureView = new GestureView(mContext);
        mTitleView = new DTitleView(mContext);
        controller.addControlComponent(completeView, errorView, prepareView, dvodControlView, gestureView, mTitleView);


        mTitleView.addOnSpeedChangeListener(new DTitleView.OnSpeedChangeListener() {
            @Override
            public void onPlaySpeedChanged(int index) {
                Log.i("speed",String.valueOf(index));
                // Maps the title view's speed index to a rate: 0 to 0.8x, 1 to 1.0x, 2 to 1.5x, 3
                // to 2.0x; any other index leaves the speed unchanged.
                switch (index){
                    case 0:
                        videoView.setSpeed(0.8f);
                        break;
                    case 1:
                        videoView.setSpeed(1.0f);
                        break;
                    case 2:
                        videoView.setSpeed(1.5f);
                        break;
                    case 3:
                        videoView.setSpeed(2.0f);
                        break;
                }
            }
        });
    }



    /**
     * Page script calls this through the bridge on a thread other than the UI thread, so every
     * view change below is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void getDes(String config) {
        Log.i("share+=",config);
        // The -1 limit keeps trailing empty fields, so three separators always give four entries
        // even when the image is empty; fewer separators make the indexing below throw.
        String[] configs = config.split("@SPLIT@", -1);
        final String status = configs[0];
        String type = configs[1];
        String url = configs[2];
        final String imageUrl = configs[3];

        // An address starting with this prefix is cut at a fixed offset with substring; any other
        // address is used as it stands.
        if (url.startsWith("https://learn.examplehttps")){
            urlStr = url.substring(21, url.length());
        }else {
            urlStr = url;
        }
        // Percent-encodes every character except those listed, so spaces or non-ASCII text are
        // escaped while the scheme, slashes and query separators stay intact; this encoded form is
        // what is stored as courseUrl.
        urlStr = Uri.encode(urlStr, "-![.:/,%?&=]");

        if(type.equals("video")){
            Log.i("learn+=",status);
            Log.i("learn+=",urlStr);

            // Status yes shows the player, restores progress and starts playback; any other status
            // shows the player with a start prompt and does not start it.
            if(status.equals("yes")){
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params=videoView.getLayoutParams();
                        // Converts 210 dp to pixels for the current screen, for example 420 px at
                        // density 2.0.
                        params.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                        videoView.setLayoutParams(params);
                        // Releases any previous player before the new source is set.
                        videoView.release();
                        videoView.setUrl(urlStr);
                        Glide.with(mContext).load(imageUrl).into(thumb);

                        Cursor cursor=db.rawQuery("select * from learnData where courseUrl= ?",new String [] {urlStr});
                        // For each stored row, a positive learnTime seeks to that many seconds
                        // when play starts, so 125 becomes 125000 ms. Dragging is locked only when
                        // firstLearn is YES and the FirstLookCourseCanDrag preference is false,
                        // which is also its value when unset; in every other case dragging is
                        // allowed.
                        while(cursor.moveToNext()){
                            Integer times=Integer.valueOf(cursor.getString(3));
                            if(times>0){
                                videoView.skipPositionWhenPlay(times*1000);
                                SharedPreferences sp=getSharedPreferences("FirstLookCourseCanDrag", Context.MODE_PRIVATE);
                                Boolean drag=sp.getBoolean("FirstLookCourseCanDrag",false);

                                Log.i("drags====",String.valueOf(drag));

                                String firstLook=cursor.getString(2);
                                Log.i("drags=====",firstLook);
                                if(firstLook.equals("YES") && !drag){
                                    Log.i("drags========",firstLook);
                                    dvodControlView.canDragSeekBar(drag);
                                }else {
                                    Log.i("drags===========",firstLook);
                                    dvodControlView.canDragSeekBar(true);
                                }
                            }else {
                                // Same drag rule as above, but with no seek, for a row whose
                                // learnTime is 0.
                                SharedPreferences sp=getSharedPreferences("FirstLookCourseCanDrag", Context.MODE_PRIVATE);
                                Boolean drag=sp.getBoolean("FirstLookCourseCanDrag",false);

                                Log.i("drag====",String.valueOf(drag));

                                String firstLook=cursor.getString(2);
                                Log.i("drag=====",firstLook);
                                if(firstLook.equals("YES") && !drag){
                                    Log.i("drag======",firstLook);
                                    dvodControlView.canDragSeekBar(drag);
                                }else {
                                    Log.i("drag=========",firstLook);
                                    dvodControlView.canDragSeekBar(true);
                                }
                            }
                        }
                        cursor.close();

                        // Starts playback once the source, the seek position and the drag setting
                        // are in place.
                        videoView.start();
                    }
                });
            }else {
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params=videoView.getLayoutParams();
                        params.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                        videoView.setLayoutParams(params);
                        videoView.release();
                        videoView.setUrl(urlStr);
                        // The cover is loaded only for addresses starting with http; other values
                        // leave thumb as it is.
                        if (imageUrl.startsWith("http")) {
                            Glide.with(mContext).load(imageUrl).into(thumb);
                        }

                        // Replaces the prepare view's listeners with one that shows a toast prompt
                        // when its start is tapped; start is never called on this path.
                        prepareView.clearOnStateChangeListeners();
                        prepareView.addOnStartListener(new DPrepareView.OnStartListener() {
                            @Override
                            public void onstartClick() {
                                RxToast.normal("请先点击底部学习课程!");
                            }
                        });
                    }
                });
            }
        }else {
            curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Non-video content hides the player by giving it zero height and releases it.
                    ViewGroup.LayoutParams params=videoView.getLayoutParams();
                    params.height=0;
                    videoView.setLayoutParams(params);
                    videoView.release();
                }
            });
        }
    }
}
