package com.dueeeke.videocontroller.component;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

/** Stand-in for the DKVideoPlayer library (not served here): shown when the video fails; a tap retries. */
public class ErrorView extends StateLayer {
    public ErrorView(Context context) {
        super(context, "视频加载失败，点击重试", VideoView.STATE_ERROR);
    }
}
