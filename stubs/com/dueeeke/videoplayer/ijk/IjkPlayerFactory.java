package com.dueeeke.videoplayer.ijk;

import android.content.Context;
import android.media.MediaPlayer;

import com.dueeeke.videoplayer.player.PlayerFactory;

/** Stand-in for the DKVideoPlayer ijk module (not served here): no native ijk code, plays with android.media.MediaPlayer. */
public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
