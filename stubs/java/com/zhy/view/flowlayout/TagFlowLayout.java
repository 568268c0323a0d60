// Stand-in for zhy FlowLayout's TagFlowLayout (com.zhy:flowlayout-lib 1.1.x).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout showing one view per tag of its TagAdapter. A tap goes to the OnTagClickListener;
 * unless that returns true it toggles the tag's selection (View.setSelected), within the max select
 * count (with a max of 1 a tap on another tag moves the selection), and reports the selected set.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;
    // -1: no limit
    private int mSelectedMax = -1;
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.mLayout = null;
        }
        mAdapter = adapter;
        mAdapter.mLayout = this;
        rebuild();
    }

    /** Makes the tag views again; the selection is cleared. */
    void rebuild() {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View view = mAdapter.getViewAt(this, i);
            view.setOnClickListener(v -> onTap(v, position));
            addView(view);
        }
    }

    private void onTap(View view, int position) {
        if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(view, position, this)) {
            return;
        }
        if (mSelected.contains(position)) {
            unselect(position);
        } else {
            if (mSelectedMax == 1 && mSelected.size() == 1) {
                unselect(mSelected.iterator().next());
            } else if (mSelectedMax > 0 && mSelected.size() >= mSelectedMax) {
                return;
            }
            mSelected.add(position);
            view.setSelected(true);
            mAdapter.onSelected(position, view);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(getSelectedList());
        }
    }

    private void unselect(int position) {
        mSelected.remove(position);
        View view = getChildAt(position);
        view.setSelected(false);
        mAdapter.unSelected(position, view);
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /** Positions of the selected tags, in the order they were selected. */
    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(mSelected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
