/*
 * A translucent layer with centred white text, visible only in the constructor's play state; a
 * click calls start().
 */
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

/**
 * Stand-in for the DKVideoPlayer library (not served here): a layer with a word, shown only in one
 * play state; a tap starts playback.
 */
class StateLayer extends FrameLayout implements IControlComponent {
    private final int mState;
    private MediaPlayerControl mPlayer;

    StateLayer(Context context, String word, int state) {
        super(context);
        mState = state;
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        TextView text = new TextView(context);
        text.setText(word);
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
        setVisibility(playState == mState ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
