// Stand-in for DKVideoPlayer's BaseVideoController (com.dueeeke.dkplayer:dkplayer-java 3.1.x).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Controls drawn over a VideoView. Inflates getLayoutId() into itself when built, gets its player
 * through setMediaPlayer and every play state through setPlayState.
 */
public abstract class BaseVideoController<T extends MediaPlayerControl> extends FrameLayout {

    protected View mControllerView;
    protected T mMediaPlayer;

    /**
     * Shows the progress. Runs once per post: with nothing decoded the length is unknown, so
     * there is no moving bar to keep up to date.
     */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(T mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /** One of the VideoView.STATE_* values. */
    public void setPlayState(int playState) {
    }

    /** Shows the progress; returns the position in ms. */
    protected int setProgress() {
        return 0;
    }

    public void show() {
    }

    public void hide() {
    }

    /** True stops a start to warn about a mobile network; there is none here. */
    public boolean showNetWarning() {
        return false;
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }
}
