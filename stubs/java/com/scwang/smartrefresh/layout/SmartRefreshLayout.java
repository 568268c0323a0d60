// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout 1.1.0).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.EnumSet;

/**
 * Holds one content view (its child from the layout). A pull down at the top of the content (or
 * autoRefresh) refreshes, a pull up at its end (or autoLoadMore) loads more, each until the
 * matching finish call. Header and footer are shown over the content only while in use.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final EnumSet<RefreshState> HEADER_STATES = EnumSet.of(RefreshState.PullDownToRefresh,
            RefreshState.ReleaseToRefresh, RefreshState.Refreshing, RefreshState.RefreshFinish);
    private static final EnumSet<RefreshState> FOOTER_STATES = EnumSet.of(RefreshState.PullUpToLoad,
            RefreshState.ReleaseToLoad, RefreshState.Loading, RefreshState.LoadFinish);

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    // Off until asked for: screens that only refresh never load more from here.
    private boolean mEnableLoadMore = false;
    private RefreshState mState = RefreshState.None;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    // 1 pulling down, -1 pulling up, 0 not pulling
    private int mPulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        mHeader = (RefreshHeader) replace(mHeader, header, HEADER_STATES);
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        mFooter = (RefreshFooter) replace(mFooter, footer, FOOTER_STATES);
        return this;
    }

    private RefreshInternal replace(RefreshInternal old, RefreshInternal now, EnumSet<RefreshState> shownIn) {
        if (old != null) {
            removeView((View) old);
        }
        View view = (View) now;
        view.setVisibility(shownIn.contains(mState) ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return now;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Unlike the library, where giving a load-more listener also turns load-more on, here it stays
     * off until setEnableLoadMore(true) is called.
     */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** Refreshes as a full pull down would; false when disabled or busy. */
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // Here the whole pull runs at once and onRefresh is called before autoRefresh returns,
        // while the library first animates the header open.
        setState(RefreshState.PullDownToRefresh);
        startRefresh();
        return true;
    }

    /** Loads more as a full pull up would; false when disabled or busy. */
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore) {
            return false;
        }
        // As with autoRefresh, onLoadMore is called before this returns, with no opening
        // animation.
        setState(RefreshState.PullUpToLoad);
        startLoadMore();
        return true;
    }

    public RefreshLayout finishRefresh(boolean success) {
        // Here finishing takes effect at once, while the library keeps a refresh shown for a short
        // minimum time first.
        finish(RefreshState.Refreshing, RefreshState.RefreshFinish, mHeader, success);
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        finish(RefreshState.Loading, RefreshState.LoadFinish, mFooter, success);
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.ReleaseToRefresh);
        setState(RefreshState.Refreshing);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, ((View) mHeader).getMeasuredHeight(), getHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.ReleaseToLoad);
        setState(RefreshState.Loading);
        if (mFooter != null) {
            mFooter.onStartAnimator(this, ((View) mFooter).getMeasuredHeight(), getHeight());
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void finish(RefreshState running, final RefreshState finished, RefreshInternal part, boolean success) {
        if (mState != running) {
            return;
        }
        setState(finished);
        // The header / footer says how long it wants to stay before the layout is back at rest.
        int delay = part != null ? part.onFinish(this, success) : 0;
        postDelayed(() -> {
            if (mState == finished) {
                setState(RefreshState.None);
            }
        }, delay);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            ((View) mHeader).setVisibility(HEADER_STATES.contains(state) ? VISIBLE : GONE);
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            ((View) mFooter).setVisibility(FOOTER_STATES.contains(state) ? VISIBLE : GONE);
            mFooter.onStateChanged(this, old, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Takes the gesture when no child did, so a pull over empty content still works.
        return onPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Follows a vertical pull; true while a pull is going on. */
    private boolean onPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPulling == 0 && mState == RefreshState.None) {
                    if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
                        mPulling = 1;
                        setState(RefreshState.PullDownToRefresh);
                    } else if (dy < -mTouchSlop && mEnableLoadMore && !contentCanScroll(1)) {
                        mPulling = -1;
                        setState(RefreshState.PullUpToLoad);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling == 0) {
                    break;
                }
                boolean farEnough = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(ev.getY() - mDownY) >= mTriggerDistance;
                if (!farEnough) {
                    setState(RefreshState.None);
                } else if (mPulling > 0) {
                    startRefresh();
                } else {
                    startLoadMore();
                }
                mPulling = 0;
                return true;
        }
        return mPulling != 0;
    }

    private boolean contentCanScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = width - getPaddingLeft() - getPaddingRight();
        int h = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ch = child.getMeasuredHeight();
            // header at the top, footer at the bottom, over the content
            int y = child == mFooter ? bottom - ch : top;
            child.layout(left, y, left + child.getMeasuredWidth(), y + ch);
        }
    }
}
