// Stand-in for zhy FlowLayout's TagAdapter (com.zhy:flowlayout-lib 1.1.x).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Makes one view per tag for a TagFlowLayout. Keeps the caller's list, so changing that list and
 * calling notifyDataChanged rebuilds the tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    // the layout showing this adapter
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    View getViewAt(FlowLayout parent, int position) {
        return getView(parent, position, mTagDatas.get(position));
    }

    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes selected. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position stops being selected. */
    public void unSelected(int position, View view) {
    }
}
