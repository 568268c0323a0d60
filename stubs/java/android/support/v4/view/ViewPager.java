// Stand-in for the support library's ViewPager (android.support.v4.view): shows the pages its
// PagerAdapter makes as direct children, side by side, scrolled to the current one. Keeps the
// pages within the offscreen limit of the current one, tells its page-change listeners, applies
// a PageTransformer, and follows a horizontal drag to the neighbour page (no fling animation).
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves no instance state, so the current page is not restored after the activity is recreated.
 * Page margins, key scrolling, fake drag, decor views and the edge glow of the library pager are
 * absent too.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private PageTransformer mPageTransformer;
    private PagerAdapter mAdapter;
    private DataSetObserver mObserver;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private boolean mIsBeingDragged;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Takes the system minimum fling velocity, which is lower than the library pager's own 400
        // dp per second, so slower releases turn the page here.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }
                };
            }
            adapter.setViewPagerObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    /** @deprecated use addOnPageChangeListener */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mOnPageChangeListeners.clear();
    }

    /**
     * reverseDrawingOrder is ignored; the library uses it to set the drawing order of the pages.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        transformPages();
    }

    protected void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (!always && mCurItem == item && mItems.size() != 0) {
            return;
        }
        boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        // No animation: SETTLING is reported, then the pager jumps and turns IDLE within this call
        // after one onPageScrolled at offset 0, where the library scrolls over time.
        if (smoothScroll) {
            setScrollState(SCROLL_STATE_SETTLING);
        }
        populate();
        if (dispatchSelected) {
            for (OnPageChangeListener l : listeners()) {
                l.onPageSelected(item);
            }
        }
        scrollToItem();
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(item, 0f, 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Makes the pages within the offscreen limit and drops the others. */
    protected void populate() {
        // Runs even when not yet attached to a window and never checks the count against the last
        // one. The library waits for attachment and throws IllegalStateException when the contents
        // changed without notifyDataSetChanged.
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    /** Called on the adapter's notifyDataSetChanged: asks each page where it went. */
    protected void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < count;
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
            } else if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        mAdapter.finishUpdate(this);
        if (needPopulate) {
            if (count == 0) {
                mCurItem = 0;
                populate();
            } else {
                setCurrentItemInternal(newCurItem, false, true);
            }
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> list = new ArrayList<>();
        if (mOnPageChangeListener != null) {
            list.add(mOnPageChangeListener);
        }
        list.addAll(mOnPageChangeListeners);
        return list;
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrollStateChanged(state);
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToItem() {
        int width = getClientWidth();
        if (width > 0) {
            scrollTo(mCurItem * width, 0);
        }
    }

    private void transformPages() {
        int width = getClientWidth();
        if (mPageTransformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (infoForChild(child) != null) {
                float position = (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width;
                mPageTransformer.transformPage(child, position);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getClientWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + ii.position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mIsBeingDragged) {
            scrollToItem();
        }
        mFirstLayout = false;
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownTime = ev.getEventTime();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            startDragIfMoved(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        int width = getClientWidth();
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownTime = ev.getEventTime();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfMoved(ev);
                }
                if (mIsBeingDragged && width > 0) {
                    int x = (int) Math.max(0, Math.min(mCurItem * width - dx, (mAdapter.getCount() - 1) * width));
                    scrollTo(x, 0);
                    for (OnPageChangeListener l : listeners()) {
                        l.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    float velocity = Math.abs(dx) * 1000f / Math.max(1, ev.getEventTime() - mDownTime);
                    int target = mCurItem;
                    // A quarter of the width turns the page (300 px of 1080 beats 270), and so
                    // does a mean speed of |dx|*1000/ms over the minimum (150 px in 50 ms gives
                    // 3000). The library judges a tracked release velocity and the scroll offset
                    // instead.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (Math.abs(dx) > width / 4f || velocity > mMinFlingVelocity)) {
                        target = dx < 0 ? mCurItem + 1 : mCurItem - 1;
                    }
                    setCurrentItemInternal(target, true, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Only needs |dx| over the slop and over |dy|, and never asks whether a child can scroll
        // sideways. The library leaves such drags to the child and wants |dx| above twice |dy|.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mIsBeingDragged = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
