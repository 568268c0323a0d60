// Stand-in for SmartRefreshLayout's RefreshHeader interface (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

/**
 * A header (a View) shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
