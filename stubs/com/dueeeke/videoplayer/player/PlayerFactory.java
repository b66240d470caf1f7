package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

/** Stand-in for the DKVideoPlayer library (not served here): makes the media player a VideoView uses. */
public abstract class PlayerFactory {
    public abstract MediaPlayer createPlayer(Context context);
}
