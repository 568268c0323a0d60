// Stand-in for the support library's RecyclerView (android.support.v7.widget): makes one view
// holder per adapter item through the adapter, redoes them on notify*, and lays them out as a
// list or a grid (per its LinearLayoutManager / GridLayoutManager) with the item decorations'
// offsets. Scrolls with the ViewGroup's own scroll (scrollBy, scrollToPosition, a finger drag).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support library, every adapter item keeps its own holder attached as a child here,
 * with no recycling, no default item animator and no nested scrolling.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State(this);
    private final Rect mTmpRect = new Rect();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mHolders.size() != mAdapter.getItemCount()) {
                rebuild();
                return;
            }
            int end = Math.min(positionStart + itemCount, mHolders.size());
            for (int i = Math.max(0, positionStart); i < end; i++) {
                if (mHolders.get(i).mItemViewType != mAdapter.getItemViewType(i)) {
                    removeHolder(i);
                    addHolder(i);
                }
                bind(i);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart < 0 || positionStart > mHolders.size()
                    || mHolders.size() + itemCount != mAdapter.getItemCount()) {
                rebuild();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                addHolder(i);
            }
            renumber();
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                bind(i);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (positionStart < 0 || positionStart + itemCount > mHolders.size()
                    || mHolders.size() - itemCount != mAdapter.getItemCount()) {
                rebuild();
                return;
            }
            for (int i = positionStart + itemCount - 1; i >= positionStart; i--) {
                removeHolder(i);
            }
            renumber();
            requestLayout();
        }
    };

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private int mContentSize;
    private int mPendingScrollPosition = NO_POSITION;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastMain;
    private boolean mIsBeingDragged;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            removeHolder(i);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    /** Called after the list scrolled by dx, dy. */
    public void onScrolled(int dx, int dy) {
    }

    /** Called when the scroll state changes (idle or dragged). */
    public void onScrollStateChanged(int state) {
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        // Any view that is not a holder's item view gives null here, while the support library
        // throws IllegalArgumentException when the view's parent is some other view.
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    public int getChildLayoutPosition(View child) {
        // Always the adapter position in this stub; the support library can give a different
        // layout position while adapter updates wait for the next layout.
        return getChildAdapterPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every item has an attached holder here, so off-screen positions give one too; the
        // support library gives null for positions that are not laid out.
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    /** Scrolls so that the item's row starts at the top (or left) edge, as far as the content allows. */
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        if (isLayoutRequested()) {
            requestLayout();
        } else {
            applyPendingScroll();
        }
    }

    private void applyPendingScroll() {
        int position = mPendingScrollPosition;
        mPendingScrollPosition = NO_POSITION;
        if (mLayout == null || position < 0 || position >= mHolders.size()) {
            return;
        }
        ViewHolder holder = mHolders.get(position);
        MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
        if (mLayout.isVertical()) {
            scrollTo(0, holder.mTop - holder.mInsets.top - lp.topMargin);
        } else {
            scrollTo(holder.mLeft - holder.mInsets.left - lp.leftMargin, 0);
        }
    }

    // ---- holders

    private void rebuild() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = mHolders.size() - 1; i >= count; i--) {
            removeHolder(i);
        }
        for (int i = 0; i < count; i++) {
            if (i >= mHolders.size()) {
                addHolder(i);
            } else if (mHolders.get(i).mItemViewType != mAdapter.getItemViewType(i)) {
                removeHolder(i);
                addHolder(i);
            }
            bind(i);
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void addHolder(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        holder.mItemViewType = type;
        holder.mPosition = position;
        mHolders.add(position, holder);
        addView(holder.itemView, Math.min(position, getChildCount()));
    }

    private void removeHolder(int index) {
        ViewHolder holder = mHolders.remove(index);
        holder.mPosition = NO_POSITION;
        removeView(holder.itemView);
    }

    @SuppressWarnings("unchecked")
    private void bind(int position) {
        ViewHolder holder = mHolders.get(position);
        holder.mPosition = position;
        mAdapter.onBindViewHolder(holder, position);
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = mLayout.isVertical();
        int hPad = getPaddingLeft() + getPaddingRight();
        int vPad = getPaddingTop() + getPaddingBottom();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int cross = Math.max(0, MeasureSpec.getSize(crossSpec) - (vertical ? hPad : vPad));
        int mainAvail = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED
                ? -1 : Math.max(0, MeasureSpec.getSize(mainSpec) - (vertical ? vPad : hPad));
        mContentSize = measureItems(vertical, cross, mainAvail);
        int main = resolveSize(mContentSize + (vertical ? vPad : hPad), mainSpec);
        int crossSize = MeasureSpec.getSize(crossSpec);
        if (vertical) {
            setMeasuredDimension(crossSize, main);
        } else {
            setMeasuredDimension(main, crossSize);
        }
    }

    /** Measures every item into its cell and notes its place; returns the content length. */
    protected int measureItems(boolean vertical, int cross, int mainAvail) {
        int spans = Math.max(1, mLayout.getSpans());
        // Integer division drops the remainder, e.g. 100 pixels across 3 spans gives 33-pixel
        // cells with 1 pixel unused, where GridLayoutManager spreads leftover pixels among the
        // spans.
        int cell = cross / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int lineStart = 0;
        int lineSize = 0;
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            View child = holder.itemView;
            if (i % spans == 0) {
                lineStart += lineSize;
                lineSize = 0;
            }
            Rect insets = holder.mInsets;
            insets.setEmpty();
            for (ItemDecoration decor : mItemDecorations) {
                mTmpRect.setEmpty();
                decor.getItemOffsets(mTmpRect, child, this, mState);
                insets.left += mTmpRect.left;
                insets.top += mTmpRect.top;
                insets.right += mTmpRect.right;
                insets.bottom += mTmpRect.bottom;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int offset = (i % spans) * cell;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, hUsed, lp.width), mainSpec(mainAvail, vUsed, lp.height));
                holder.mLeft = offset + insets.left + lp.leftMargin;
                holder.mTop = lineStart + insets.top + lp.topMargin;
                lineSize = Math.max(lineSize, child.getMeasuredHeight() + vUsed);
            } else {
                child.measure(mainSpec(mainAvail, hUsed, lp.width), getChildMeasureSpec(cellSpec, vUsed, lp.height));
                holder.mLeft = lineStart + insets.left + lp.leftMargin;
                holder.mTop = offset + insets.top + lp.topMargin;
                lineSize = Math.max(lineSize, child.getMeasuredWidth() + hUsed);
            }
        }
        return lineStart + lineSize;
    }

    private static int mainSpec(int avail, int used, int dimension) {
        if (dimension >= 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (dimension == LayoutParams.MATCH_PARENT && avail >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, avail - used), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            int left = getPaddingLeft() + holder.mLeft;
            int top = getPaddingTop() + holder.mTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
        if (mPendingScrollPosition != NO_POSITION) {
            applyPendingScroll();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // The support library throws IllegalStateException here when no layout manager is set, and
        // otherwise asks the layout manager; this stub returns plain MarginLayoutParams.
        if (mLayout != null && !mLayout.isVertical()) {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    // ---- scrolling

    private boolean scrollsVertically() {
        return mLayout == null || mLayout.isVertical();
    }

    @Override
    public void scrollTo(int x, int y) {
        // The support library ignores scrollTo, logging a warning, and keeps its scroll offset at
        // zero; here it clamps to 0 through content length minus visible extent and really
        // scrolls, e.g. content 1000 and extent 400 allow y from 0 to 600.
        int maxX = 0;
        int maxY = 0;
        if (mLayout != null && scrollsVertically()) {
            maxY = Math.max(0, mContentSize - computeVerticalScrollExtent());
        } else if (mLayout != null) {
            maxX = Math.max(0, mContentSize - computeHorizontalScrollExtent());
        }
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only real scroll changes reach the listeners here; the support library also calls
        // onScrolled with 0, 0 after a layout changes the visible range.
        onScrolled(l - oldl, t - oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        onScrollStateChanged(state);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    public int getScrollState() {
        return mScrollState;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return scrollsVertically() ? mContentSize : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return scrollsVertically() ? getHeight() - getPaddingTop() - getPaddingBottom() : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return scrollsVertically() ? super.computeHorizontalScrollRange() : mContentSize;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return scrollsVertically() ? super.computeHorizontalScrollExtent() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** First (or last) item whose row is at least partly inside the visible area. */
    int findVisibleItemPosition(boolean first) {
        boolean vertical = scrollsVertically();
        int start = vertical ? getScrollY() : getScrollX();
        int end = start + (vertical ? computeVerticalScrollExtent() : computeHorizontalScrollExtent());
        int found = NO_POSITION;
        for (ViewHolder holder : mHolders) {
            View v = holder.itemView;
            int from = vertical ? v.getTop() - getPaddingTop() : v.getLeft() - getPaddingLeft();
            int to = from + (vertical ? v.getHeight() : v.getWidth());
            if (to > start && from < end) {
                found = holder.mPosition;
                if (first) {
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(e);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            startDragIfMoved(e);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfMoved(e);
                }
                if (mIsBeingDragged) {
                    float main = scrollsVertically() ? e.getY() : e.getX();
                    int delta = (int) (mLastMain - main);
                    if (delta != 0) {
                        mLastMain -= delta;
                        scrollBy(scrollsVertically() ? 0 : delta, scrollsVertically() ? delta : 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops at once: there is no fling and no
                // SCROLL_STATE_SETTLING, both of which the support library has.
                mIsBeingDragged = false;
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent e) {
        mDownX = e.getX();
        mDownY = e.getY();
        mIsBeingDragged = false;
    }

    private void startDragIfMoved(MotionEvent e) {
        float dMain = scrollsVertically() ? e.getY() - mDownY : e.getX() - mDownX;
        float dCross = scrollsVertically() ? e.getX() - mDownX : e.getY() - mDownY;
        // The move must also exceed the cross-axis move, e.g. 20 pixels down and 30 across does
        // not start a vertical drag; the support library only compares against the touch slop.
        if (Math.abs(dMain) > mTouchSlop && Math.abs(dMain) > Math.abs(dCross)) {
            mIsBeingDragged = true;
            mLastMain = scrollsVertically() ? e.getY() : e.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    // ---- nested types

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        int mLeft;
        int mTop;
        final Rect mInsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    /** Says how items are placed: LinearLayoutManager (orientation) and GridLayoutManager (spans). */
    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;

        boolean isVertical() {
            return true;
        }

        int getSpans() {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {

        private final RecyclerView mRecyclerView;

        State(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public int getItemCount() {
            return mRecyclerView.mAdapter == null ? 0 : mRecyclerView.mAdapter.getItemCount();
        }
    }
}
