/*
 * Top bar of the player's controller: it shows the title and turns a tap on each child of the
 * speed group into a call to every listener with that child's index. It changes no speed itself;
 * the listeners map the index to a speed (the course test expects 0 to 3 to give 0.8, 1.0, 1.5 and
 * 2.0). The bar is shown only while the player is prepared, playing or paused.
 */
package io.cordova.mzyun.Video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

import io.cordova.mzyun.R;

/** Top bar of the player: the title and the four speeds 0.8X, 1.0X, 1.5X, 2.0X (index 0 to 3). */
public class DTitleView extends FrameLayout implements IControlComponent {

    public interface OnSpeedChangeListener {
        void onPlaySpeedChanged(int index);
    }

    private final List<OnSpeedChangeListener> mSpeedListeners = new ArrayList<OnSpeedChangeListener>();
    private final TextView mTitle;

    public DTitleView(Context context) {
        super(context);
        inflate(context, R.layout.dkplayer_title_view, this);
        mTitle = findViewById(R.id.dk_title);
        ViewGroup speeds = findViewById(R.id.dk_speeds);
        // The index is the child's position in dk_speeds, so the order of the views in the layout
        // sets which speed each one stands for.
        for (int i = 0; i < speeds.getChildCount(); i++) {
            // A final copy is made so that each listener captures its own index rather than the
            // loop variable.
            final int index = i;
            speeds.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnSpeedChangeListener l : mSpeedListeners) l.onPlaySpeedChanged(index);
                }
            });
        }
        // Hidden until onPlayStateChanged reports one of the states in which the bar is shown.
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void addOnSpeedChangeListener(OnSpeedChangeListener listener) {
        mSpeedListeners.add(listener);
    }

    /**
     * Needs no player: speed changes go through the listeners.
     */
    @Override
    public void attach(MediaPlayerControl player) {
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
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
