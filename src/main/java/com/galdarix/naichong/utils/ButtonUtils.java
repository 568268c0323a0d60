package com.galdarix.naichong.utils;

/**
 * One debounce for every click in the app: a tap within MIN_CLICK_INTERVAL of the last accepted
 * tap, on any control, is dropped.
 */
public class ButtonUtils {

    /**
     * Milliseconds, compared against System.currentTimeMillis.
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The >= 0 test lets taps through after the clock is set backwards, instead of blocking
        // them. A dropped tap does not move lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
