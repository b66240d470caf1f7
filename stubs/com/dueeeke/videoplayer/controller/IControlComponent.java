package com.dueeeke.videoplayer.controller;

import android.view.View;

/** Stand-in for the DKVideoPlayer library (not served here): a layer of the video controller. */
public interface IControlComponent {
    /** Gives the component the player it controls. */
    void attach(MediaPlayerControl player);

    View getView();

    /** One of the VideoView.STATE_* values. */
    void onPlayStateChanged(int playState);

    /** Called about once a second while playing, in ms. */
    void setProgress(int duration, int position);
}
