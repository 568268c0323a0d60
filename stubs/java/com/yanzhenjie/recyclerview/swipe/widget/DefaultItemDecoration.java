// Stand-in for SwipeMenuRecyclerView's DefaultItemDecoration (com.yanzhenjie:recyclerview-swipe 1.1.4).
package com.yanzhenjie.recyclerview.swipe.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between items: dividerWidth between columns, dividerHeight between rows, in color.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public DefaultItemDecoration(int color, int dividerWidth, int dividerHeight) {
        mWidth = dividerWidth;
        mHeight = dividerHeight;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean lastColumn = (position + 1) % spans == 0;
        boolean lastRow = position / spans == (count - 1) / spans;
        outRect.set(0, 0, lastColumn ? 0 : mWidth, lastRow ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getAlpha() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right,
                    child.getBottom() + offsets.bottom, mPaint);
        }
    }
}
