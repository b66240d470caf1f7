/*
 * Bottom bar of the player's controller: a play/pause toggle, the current and total time as mm:ss,
 * and a SeekBar moved by the player's setProgress calls. While the user drags, mTracking keeps
 * those calls from moving the thumb, and on release the player seeks to where it was let go.
 * canDragSeekBar can block touches on the bar. The bar is visible only in the prepared, playing
 * and paused states and resets to zero when the player goes idle.
 */
package io.cordova.mzyun.Video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

import io.cordova.mzyun.R;

/** Bottom bar of the player: play/pause, current / total time and a SeekBar following playback. */
public class DVodControlView extends FrameLayout implements IControlComponent {
    private final TextView mPlay;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private MediaPlayerControl mPlayer;
    private boolean mCanDrag = true;
    /**
     * True from the start of a drag until release; setProgress does nothing while it is set.
     */
    private boolean mTracking;

    public DVodControlView(Context context) {
        super(context);
        inflate(context, R.layout.dkplayer_vod_control_view, this);
        mPlay = findViewById(R.id.dk_play);
        mCurrTime = findViewById(R.id.dk_curr_time);
        mTotalTime = findViewById(R.id.dk_total_time);
        mSeekBar = findViewById(R.id.dk_seek);
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPlayer is the player given to attach.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !mCanDrag; // blocked: swallow the touch
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the text here; when the code moves the thumb, setProgress sets
                // the text itself.
                if (fromUser) mCurrTime.setText(time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                // Progress is in milliseconds because the max is the duration: a thumb left at
                // 4000 seeks to 4 s.
                mPlayer.seekTo(seekBar.getProgress());
            }
        });
        setVisibility(GONE);
    }

    /** Allows or blocks dragging the SeekBar. */
    public void canDragSeekBar(boolean canDrag) {
        mCanDrag = canDrag;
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
        boolean shown = playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING
                || playState == VideoView.STATE_PAUSED;
        setVisibility(shown ? VISIBLE : GONE);
        // One label is shown while playing and the other in every other state.
        mPlay.setText(playState == VideoView.STATE_PLAYING ? "暂停" : "播放");
        if (playState == VideoView.STATE_IDLE) {
            // On idle all values go back to zero so the bar shows no times from the previous
            // source.
            mSeekBar.setProgress(0);
            mCurrTime.setText(time(0));
            mTotalTime.setText(time(0));
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Skipped during a drag so the thumb does not jump back under the user's finger.
        if (mTracking) return;
        // The max is the duration in ms, so the position maps straight onto the bar: duration
        // 10000 and position 4000 put the thumb at 40% and show "00:04" / "00:10".
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mCurrTime.setText(time(position));
        mTotalTime.setText(time(duration));
    }

    private static String time(int ms) {
        // Truncates to whole seconds, and minutes have no upper limit: 3725000 ms gives s = 3725
        // and "62:05".
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
