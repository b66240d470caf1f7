/*
 * Drives an android MediaPlayer through the STATE_ constants. start() opens the url or resumes,
 * and the player's prepared, completion and error callbacks move the state, with each change
 * pushed to the attached controller. The SurfaceView's holder is kept, so the display is set
 * whenever a player and a surface both exist.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

/**
 * Stand-in for the DKVideoPlayer library (not served here): a FrameLayout that plays a url with
 * android.media.MediaPlayer on a SurfaceView, with the controller on top.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl {
    /**
     * Only these seven states exist here; the library's VideoView also has buffering states, which
     * this stub never reports.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Listener mListener = new Listener();
    private PlayerFactory mPlayerFactory;
    private StandardVideoController mController;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private String mUrl;
    private int mState = STATE_IDLE;
    private int mSkipPosition;
    private float mSpeed = 1f;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(mListener);
        addView(surface);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayerFactory(PlayerFactory factory) {
        mPlayerFactory = factory;
    }

    /** Only "fill the view" (3) is supported: the surface always fills the view. */
    public void setScreenScaleType(int type) {
    }

    public void setVideoController(StandardVideoController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        addView(controller);
        controller.setMediaPlayer(this);
        controller.setPlayState(mState);
    }

    /** Playback starts from this position (ms) once prepared. */
    public void skipPositionWhenPlay(int position) {
        mSkipPosition = position;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mState == STATE_PLAYING) applySpeed();
    }

    /** Opens the url when idle (or after an error), otherwise resumes; replays from the start once completed. */
    @Override
    public void start() {
        switch (mState) {
            case STATE_IDLE:
            case STATE_ERROR:
                openVideo();
                break;
            case STATE_PLAYBACK_COMPLETED:
                mPlayer.seekTo(0);
                // fall through
            case STATE_PREPARED:
            case STATE_PAUSED:
                play();
                break;
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        if (isInPlaybackState()) mPlayer.seekTo((int) position);
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    /** Releases the player; the view goes back to idle. */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mSkipPosition = 0;
        setState(STATE_IDLE);
    }

    private void openVideo() {
        if (mUrl == null) return;
        if (mPlayer != null) mPlayer.release();
        mPlayer = mPlayerFactory != null ? mPlayerFactory.createPlayer(getContext()) : new MediaPlayer();
        mPlayer.setOnPreparedListener(mListener);
        mPlayer.setOnCompletionListener(mListener);
        mPlayer.setOnErrorListener(mListener);
        try {
            mPlayer.setDataSource(mUrl);
            if (mSurfaceHolder != null) mPlayer.setDisplay(mSurfaceHolder);
            setState(STATE_PREPARING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    private void play() {
        mPlayer.start();
        applySpeed();
        setState(STATE_PLAYING);
    }

    private void applySpeed() {
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
    }

    private boolean isInPlaybackState() {
        return mPlayer != null && mState >= STATE_PREPARED;
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) mController.setPlayState(state);
    }

    private class Listener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setState(STATE_PREPARED);
            // The skip position is applied after prepare and before play, and it is cleared only
            // by release().
            if (mSkipPosition > 0) mp.seekTo(mSkipPosition);
            play();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            setState(STATE_PLAYBACK_COMPLETED);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setState(STATE_ERROR);
            return true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mPlayer != null) mPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            if (mPlayer != null) mPlayer.setDisplay(null);
        }
    }
}
