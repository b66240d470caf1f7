package io.cordova.mzyun.Video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

import io.cordova.mzyun.R;

/** The layer shown before playing: the thumbnail (R.id.thumb) and a start control. */
public class DPrepareView extends FrameLayout implements IControlComponent {

    public interface OnStartListener {
        void onstartClick();
    }

    private final List<OnStartListener> mStartListeners = new ArrayList<OnStartListener>();
    private final View mStart;
    private MediaPlayerControl mPlayer;
    private boolean mClickStart;

    public DPrepareView(Context context) {
        super(context);
        inflate(context, R.layout.dkplayer_prepare_view, this);
        mStart = findViewById(R.id.dk_start);
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mStartListeners.isEmpty()) {
                    for (OnStartListener l : mStartListeners) l.onstartClick();
                } else if (mClickStart) {
                    mPlayer.start();
                }
            }
        });
    }

    /** A tap on the start control starts playback (unless a start listener is set). */
    public void setClickStart() {
        mClickStart = true;
    }

    /** While a listener is set, a tap on the start control goes to it instead of playing. */
    public void addOnStartListener(OnStartListener listener) {
        mStartListeners.add(listener);
    }

    public void clearOnStateChangeListeners() {
        mStartListeners.clear();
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
        boolean before = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING;
        setVisibility(before ? VISIBLE : GONE);
        mStart.setVisibility(playState == VideoView.STATE_IDLE ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
