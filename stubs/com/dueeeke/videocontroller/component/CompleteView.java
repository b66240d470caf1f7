package com.dueeeke.videocontroller.component;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

/** Stand-in for the DKVideoPlayer library (not served here): shown when playback completes; a tap replays. */
public class CompleteView extends StateLayer {
    public CompleteView(Context context) {
        super(context, "重新播放", VideoView.STATE_PLAYBACK_COMPLETED);
    }
}
