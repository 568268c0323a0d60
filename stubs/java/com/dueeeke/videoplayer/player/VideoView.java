// Stand-in for DKVideoPlayer's VideoView (com.dueeeke.dkplayer:dkplayer-java 3.1.x); nothing is decoded.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

/**
 * A player that keeps its URL and play state and tells its controller of every state; no video is
 * decoded or drawn. start() with a URL goes preparing, prepared, playing; the position is the time
 * spent playing.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mMute;
    private BaseVideoController mVideoController;
    // time played before the current run, and when the current run started
    private long mPlayedMs;
    private long mPlayingSince;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Plays from the start when not started yet (or after release / error), else resumes. */
    @Override
    public void start() {
        if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PREPARED) {
            play();
        } else if (mCurrentPlayState != STATE_PLAYING) {
            prepareAndPlay(true);
        }
    }

    @Override
    public void replay(boolean resetPosition) {
        prepareAndPlay(resetPosition);
    }

    private void prepareAndPlay(boolean resetPosition) {
        if (TextUtils.isEmpty(mUrl)) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (mVideoController != null && mVideoController.showNetWarning()) {
            return;
        }
        VideoViewManager.instance().add(this);
        if (resetPosition) {
            mPlayedMs = 0;
        }
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        play();
    }

    private void play() {
        VideoViewManager.instance().playing(this);
        mPlayingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            mPlayedMs = getCurrentPosition();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Stops and forgets the position; the URL stays. */
    public void release() {
        VideoViewManager.instance().remove(this);
        if (mCurrentPlayState != STATE_IDLE) {
            mPlayedMs = 0;
            setPlayState(STATE_IDLE);
        }
    }

    private void setPlayState(int state) {
        mCurrentPlayState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayedMs + (isPlaying() ? SystemClock.uptimeMillis() - mPlayingSince : 0);
    }

    /** Unknown (0): nothing is decoded. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        // Always 0 here; the library reports how much of the stream is buffered.
        return 0;
    }

    public void setMute(boolean isMute) {
        // Only kept; the library also silences the player.
        mMute = isMute;
    }

    public boolean isMute() {
        return mMute;
    }

    /** Nothing to loop: a video never ends here. */
    public void setLooping(boolean looping) {
    }

    /** Nothing to scale: no picture is drawn. */
    public void setScreenScaleType(int screenScaleType) {
    }
}
