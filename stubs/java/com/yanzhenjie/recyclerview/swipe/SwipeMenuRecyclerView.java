// Stand-in for SwipeMenuRecyclerView (com.yanzhenjie:recyclerview-swipe 1.1.4); no swipe menus.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its LoadMoreListener for more when scrolled to the end, once per
 * loadMoreFinish, and only while the last loadMoreFinish said there is more.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private LoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreRunning;
    private boolean mHasMore;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The load-more footer view is not shown here; loading works without it. */
    public void useDefaultLoadMore() {
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /** Ends the running load; hasMore says whether a scroll to the end may load again. */
    public final void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        mLoadMoreRunning = false;
        mHasMore = hasMore;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1)) {
            dispatchLoadMore();
        }
    }

    /** Scrolls to the end of the list and loads more there, as a user's scroll to the end would. */
    public void scrollToEnd() {
        scrollBy(0, computeVerticalScrollRange());
        dispatchLoadMore();
    }

    private void dispatchLoadMore() {
        if (mLoadMoreListener == null || mLoadMoreRunning || !mHasMore) {
            return;
        }
        mLoadMoreRunning = true;
        mLoadMoreListener.onLoadMore();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
