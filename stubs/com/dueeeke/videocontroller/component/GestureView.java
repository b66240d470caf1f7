package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Stand-in for the DKVideoPlayer library (not served here): the gesture layer. A double tap
 * toggles play/pause; single taps pass through to the layers below.
 */
public class GestureView extends View implements IControlComponent {
    private MediaPlayerControl mPlayer;
    private int mState = VideoView.STATE_IDLE;
    private long mLastDown = -60000; // long ago

    public GestureView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        if (event.getEventTime() - mLastDown > ViewConfiguration.getDoubleTapTimeout()) {
            mLastDown = event.getEventTime();
            return false; // first tap: let the views below have it
        }
        mLastDown = -60000;
        if (mState == VideoView.STATE_PLAYING) {
            mPlayer.pause();
        } else if (mState == VideoView.STATE_PAUSED) {
            mPlayer.start();
        }
        return true;
    }

    @Override
    public void attach(MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mState = playState;
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
