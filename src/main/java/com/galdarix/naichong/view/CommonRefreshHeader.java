/*
 * Pull-to-refresh header for the SmartRefreshLayout library that shows a frame animation from a
 * layout image. The animation restarts from its first frame when the layout enters the pull-down
 * state. When the refresh finishes it is parked on its last frame and stopped, and it is stopped
 * again if the header leaves the window. Each state change is forwarded to an optional outside
 * listener before the header reacts to it.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.galdarix.naichong.R;

/**
 * 一般下拉刷新的Header样式
 */
public class CommonRefreshHeader extends InternalAbstract implements RefreshHeader {
    private ImageView ivImage;
    /**
     * Returned from onFinish to the refresh layout. It is protected so subclasses can change it.
     */
    protected int mFinishDuration = 100;//延迟100毫秒之后再弹回

    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSpinnerStyle = SpinnerStyle.Translate;//指定为平移，不能null
        View.inflate(context, R.layout.layout_refresh_header, this);

        //这里是填充的imageView
        ivImage = (ImageView) findViewById(R.id.iv_refresh_header_image);
        // The start and finish code act only if this drawable is an AnimationDrawable. Both check
        // its type and otherwise do nothing.
        ivImage.setImageResource(R.drawable.refresh_header_anim);
    }

    /**
     * 设置刷新完成
     *
     * @param layout     RefreshLayout
     * @param success    数据是否成功刷新或加载
     * @return 动画持续时间
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        Drawable drawable = ivImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            Animatable animatable = (Animatable) drawable;
            // Only a running animation is touched. Jumping to the last frame before stopping
            // leaves the final frame on screen instead of whichever frame was current.
            if (animatable.isRunning()) {
                //将动画设置为最后一帧
                ((AnimationDrawable) drawable).selectDrawable(((AnimationDrawable) drawable).getNumberOfFrames() - 1);
                //停止动画
                animatable.stop();
            }
        }

        return mFinishDuration;
    }

    /**
     * Left empty because the animation is started from onStateChanged on PullDownToRefresh
     * instead.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The outside listener sees the change before the header starts its own animation.
        if (listenter != null) {
            listenter.onStateChanged(oldState, newState);  //将状态传到外部
        }
        switch (newState) {
            case PullDownToRefresh:
                startAnimator();
                break;
            default:
                break;
        }
    }

    private onStateChangedListenter listenter;

    public void setOnStateChangedListenter(onStateChangedListenter listenter) {
        this.listenter = listenter;

    }

    /**
     * Header状态监听
     */
    public interface onStateChangedListenter {
        void onStateChanged(@NonNull RefreshState oldState, @NonNull RefreshState newState);
    }

    /**
     * 从窗口分离时取消并停止动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // View property animations need API 14. The frame animation on the drawable is stopped
        // separately below.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            ivImage.animate().cancel();
        }
        Drawable drawable = ivImage.getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * 开始动画
     */
    private void startAnimator() {
        Drawable drawable = ivImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            // Resetting to frame 0 happens even when the animation is already running, so each new
            // pull starts the cycle from the beginning.
            anim.selectDrawable(0);//将AnimationDrawable第一帧
            boolean isAnimRunning = anim.isRunning();//判断是否正在执行动画
            if (!isAnimRunning) {
                Animatable animatable = (Animatable) drawable;
                animatable.start();
            }
        }
    }
}
