package com.dueeeke.videocontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DKVideoPlayer library (not served here): a FrameLayout stacking the control
 * components (first added at the bottom); passes them play-state changes and, while playing,
 * the progress once a second.
 */
public class StandardVideoController extends FrameLayout {
    private final List<IControlComponent> mComponents = new ArrayList<IControlComponent>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl mPlayer;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mPlayer.getDuration();
            int position = (int) mPlayer.getCurrentPosition();
            for (IControlComponent c : mComponents) c.setProgress(duration, position);
            mHandler.postDelayed(this, 1000);
        }
    };

    public StandardVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent c : components) {
            mComponents.add(c);
            addView(c.getView());
            if (mPlayer != null) c.attach(mPlayer);
        }
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        for (IControlComponent c : mComponents) c.attach(player);
    }

    /** Called by the VideoView on each play-state change (VideoView.STATE_*). */
    public void setPlayState(int playState) {
        for (IControlComponent c : mComponents) c.onPlayStateChanged(playState);
        mHandler.removeCallbacks(mProgress);
        if (playState == VideoView.STATE_PLAYING) mHandler.post(mProgress);
    }
}
