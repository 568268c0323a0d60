// Stand-in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Footer showing a small spinner while loading more.
 */
public class BallPulseFooter extends InternalAbstract implements RefreshFooter {

    public BallPulseFooter(Context context) {
        super(context, null, 0);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(progress, lp);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        // The style is only stored and nothing here reads it, unlike the library, where it sets
        // how the footer moves.
        mSpinnerStyle = style;
        return this;
    }
}
