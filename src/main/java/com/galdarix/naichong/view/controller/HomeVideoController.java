/*
 * Overlay controller for the dueeeke video player that shows a thumbnail, a play button and a thin
 * bottom progress bar. The first tap asks the registered listener for a cache URL. Every tap then
 * either replays or toggles pause/resume, and asks the listener to reapply the mute state.
 * setPlayState switches the overlay views per player state and starts or stops the base class's
 * mShowProgress runnable, which drives setProgress. show and hide swap the bottom bar against the
 * full controls with 300 ms fades.
 */
package com.galdarix.naichong.view.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.galdarix.naichong.R;

public class HomeVideoController extends BaseVideoController<MediaPlayerControl> {

    private ImageView thumb;
    private ImageView mPlayBtn;
    private ProgressBar mBottomProgress;
    /**
     * Built in initView; hide and show play them on the bottom bar, so those calls need initView
     * to have run first.
     */
    private Animation mShowAnim;
    private Animation mHideAnim;
    private boolean isReplay; //是否重播
    private boolean isFristStart=true;//是否第一次播放

    public HomeVideoController(@NonNull Context context) {
        super(context);
    }

    public HomeVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // The views come from mControllerView, inflated from getLayoutId; the casts rely on these
        // ids being an ImageView and a ProgressBar in that layout.
        thumb = (ImageView) mControllerView.findViewById(R.id.iv_thumb);
        mPlayBtn = (ImageView) mControllerView.findViewById(R.id.play_btn);
        mBottomProgress = (ProgressBar) mControllerView.findViewById(R.id.bottom_progress);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //缓存地址
                if (isFristStart){//如果第一次播放，我们请求缓存链接
                    // Cleared before the request, so no later tap asks again, even if the listener
                    // is missing.
                    isFristStart=false;
                    initStartPlay();
                }

                if (isReplay){//如果选过重播
                    isReplay=false;
                    // The flag is reset first, so the next tap goes back to the pause/resume
                    // branch.
                    mMediaPlayer.replay(true);
                    if (onVideoCacheUrlListenter!=null){
                        onVideoCacheUrlListenter.setMuteState();//设置状态
                    }
                }else {//正常播放逻辑
                    // doPauseResume is the base class toggle; the mute state is reapplied after
                    // it, as in the replay branch.
                    doPauseResume();
                    if (onVideoCacheUrlListenter!=null){
                        onVideoCacheUrlListenter.setMuteState();//设置状态
                    }
                }

            }
        });

        // Alpha 1 to 0 over 300 ms for hiding, and the reverse for showing.
        mHideAnim = new AlphaAnimation(1f, 0f);
        mHideAnim.setDuration(300);
        mShowAnim = new AlphaAnimation(0f, 1f);
        mShowAnim.setDuration(300);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Only the listed states change the overlay; any other state leaves the views as they
        // were.
        switch (playState) {
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " +hashCode());
                mBottomProgress.setVisibility(GONE);
                Toast.makeText(getContext(), R.string.dkplayer_error_message, Toast.LENGTH_SHORT).show();
                // Stops pending progress refreshes, so the bar is no longer updated after an
                // error.
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " +hashCode());
                // Idle restores the thumbnail and play button as a start screen, and zeroes and
                // hides the bar.
                thumb.setVisibility(VISIBLE);
                mPlayBtn.setVisibility(VISIBLE);
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                mBottomProgress.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARED:
                mBottomProgress.setVisibility(VISIBLE);
                L.e("STATE_PREPARED "+hashCode());
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING "+hashCode());
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                // Starts the periodic progress refresh by posting the base class's mShowProgress
                // runnable.
                post(mShowProgress);
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED "+hashCode());
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                mBottomProgress.setVisibility(VISIBLE);
                // Removing before posting keeps a single pending refresh instead of stacking a
                // second one.
                removeCallbacks(mShowProgress);
                post(mShowProgress);
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                break;
        }
    }


    @Override
    protected int setProgress() {
        // Without a player there is nothing to read, so 0 is returned.
        if (mMediaPlayer == null)
            return 0;

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (mBottomProgress != null) {
            // A duration of zero or less leaves the primary progress unchanged and skips the
            // division.
            if (duration > 0) {
                double currentPosition= position*1.0/duration;
                // Example: position 30000, duration 120000 and a max of 1000 give 0.25 * 1000 =
                // 250; the int cast truncates any fraction.
                double currentPositionProgress =(int) (currentPosition *mBottomProgress.getMax());
                mBottomProgress.setProgress((int) currentPositionProgress);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mBottomProgress.setSecondaryProgress(mBottomProgress.getMax());
            } else {
                // percent * 10 maps 0-100 onto a bar whose max is 1000, e.g. 40 gives 400; with
                // another max the scale differs.
                mBottomProgress.setSecondaryProgress(percent * 10);
            }
        }
        // Returns the raw position read above, not the scaled bar value.
        return position;
    }

    @Override
    public void hide() {
        super.hide();
        // When the full controls hide, the thin bottom bar fades in to take their place; show does
        // the reverse.
        mBottomProgress.setVisibility(VISIBLE);
        mBottomProgress.startAnimation(mShowAnim);
    }

    @Override
    public void show() {
        super.show();
        mBottomProgress.setVisibility(GONE);
        mBottomProgress.startAnimation(mHideAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_controller;
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    /**我们setVideoCacheUrl请求链接地址*/
    public interface OnVideoCacheUrlListenter{
        /**
         * Called only from initStartPlay, which the first tap triggers.
         */
        void  setVideoCacheUrl();
        /**
         * Called after each tap, following replay or pause/resume.
         */
        void setMuteState();
    }
    /***
     * 设置监听
     */
    OnVideoCacheUrlListenter onVideoCacheUrlListenter;

    /**
     * The listener may be null: each call site checks for it, so taps still toggle playback
     * without one.
     */
    public void setOnVideoCacheUrl(OnVideoCacheUrlListenter onVideoCacheUrlListenter) {
        this.onVideoCacheUrlListenter = onVideoCacheUrlListenter;
    }


    /*****
     * 视频播放走流程
     */
    public void initStartPlay() {
        // Does nothing when no listener is set.
        if (onVideoCacheUrlListenter!=null){
            onVideoCacheUrlListenter.setVideoCacheUrl();//获得缓存链接
        }
    }
}
