package com.dueeeke.videoplayer.controller;

/** Stand-in for the DKVideoPlayer library (not served here): the handle control components use to drive playback. */
public interface MediaPlayerControl {
    void start();

    void pause();

    void seekTo(long position);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();
}
