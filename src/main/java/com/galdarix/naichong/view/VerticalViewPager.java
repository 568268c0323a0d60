package com.galdarix.naichong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically (the video feed): a page transformer moves each page from its
 * place beside the current one to below or above it, and touch events reach the pager with X and
 * Y swapped, so a vertical drag turns the pages.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // true asks ViewPager to draw the pages in reverse order while this transformer is set.
        setPageTransformer(true, new VerticalPageTransformer());
        // Turns off ViewPager's left and right edge glow, which would not match a vertical drag.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Cancel the horizontal offset and put the page position pages down instead.
            page.setTranslationX(page.getWidth() * -position);
            // On a 1920 px high page, position 1 gives X = -width, undoing the sideways slide, and
            // Y = 1920, one page below.
            page.setTranslationY(page.getHeight() * position);
        }
    }

    /**
     * Maps the event's Y onto the pager's X axis and back (the mapping is its own inverse).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero; the event then passes unchanged instead of being divided
        // by zero.
        if (width > 0 && height > 0) {
            // Coordinates are scaled, not just swapped, so the point stays inside the view. On a
            // 1080×1920 view, y 1920 becomes x 1080.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children get the event as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Handled by the pager with the axes swapped.
        return super.onTouchEvent(swapXY(ev));
    }
}
