// Stand-in for SmartRefreshHeader's MaterialHeader (com.scwang.smartrefresh:SmartRefreshHeader).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Header showing a spinning circle while refreshing.
 */
public class MaterialHeader extends InternalAbstract implements RefreshHeader {

    private final ProgressBar mProgress;

    public MaterialHeader(Context context) {
        super(context, null, 0);
        mProgress = new ProgressBar(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mProgress, lp);
    }

    /** The circle takes the first colour. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            // Only the first colour is used, while the library's header cycles through all the
            // given colours.
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
        return this;
    }
}
