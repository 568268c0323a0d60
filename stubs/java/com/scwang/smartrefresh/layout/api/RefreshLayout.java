// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners and header see it.
 */
public interface RefreshLayout {
}
