// Stand-in for SmartRefreshLayout's RefreshState enum (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.constant;

/**
 * States of the refresh layout, as told to its header and footer.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
