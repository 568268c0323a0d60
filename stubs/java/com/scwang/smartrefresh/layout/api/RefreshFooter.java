// Stand-in for SmartRefreshLayout's RefreshFooter interface (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

/**
 * A footer (a View) shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
