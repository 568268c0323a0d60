// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh:SmartRefreshLayout).
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves with the content. Kept as a value only: this refresh layout shows
 * its header and footer over the content whatever the style.
 */
public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle();
    public static final SpinnerStyle Scale = new SpinnerStyle();

    private SpinnerStyle() {
    }
}
