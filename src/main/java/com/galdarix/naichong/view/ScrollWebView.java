/*
 * WebView that sorts each scroll change into reaching the bottom, being at the top, or ordinary
 * scrolling. It reports each case to a single registered listener.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    public OnScrollChangeListener listener;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is in CSS pixels, so it is scaled to view pixels before being compared
        // with the bottom edge of the visible area. A gap under 1px counts as the end.
        float webContent = getContentHeight() * getScale();
        float webViewContent = this.getHeight() + getScrollY();
        // End is tested before top, so a page whose content fits inside the view reports onPageEnd
        // even at scroll 0. The listener is called directly, so one has to be set before any
        // scroll happens.
        if (Math.abs(webContent - webViewContent) < 1) {
            listener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            listener.onPageTop(l, t, oldl, oldt);
        } else {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
