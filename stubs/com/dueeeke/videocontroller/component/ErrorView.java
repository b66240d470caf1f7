package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

/** Stand-in for the DKVideoPlayer library (not served here): shown when the video fails; a tap retries. */
public class ErrorView extends FrameLayout implements IControlComponent {
    private MediaPlayerControl mPlayer;

    public ErrorView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        TextView text = new TextView(context);
        text.setText("视频加载失败，点击重试");
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.start();
            }
        });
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
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
