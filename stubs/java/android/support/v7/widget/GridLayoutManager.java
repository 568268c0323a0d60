// Stand-in for the support library's GridLayoutManager (android.support.v7.widget): tells the
// RecyclerView to place its items in spanCount equal-width columns, row after row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * Always one span per item; no SpanSizeLookup.
     */
    @Override
    int getSpans() {
        return mSpanCount;
    }
}
