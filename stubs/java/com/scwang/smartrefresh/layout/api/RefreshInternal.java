// Stand-in for SmartRefreshLayout's RefreshInternal interface (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * What a header or footer is told by the refresh layout.
 */
public interface RefreshInternal {
    /** Refresh or load started; height is the header's (footer's) height. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Refresh or load finished; returns the delay in ms before the layout goes back to rest. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
