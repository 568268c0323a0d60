package com.galdarix.naichong.utils;

import android.content.Context;

/**
 * dp / sp to pixels for the current screen.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Rounded, not truncated: 1.5 dp at density 3 gives 5 px (4.5 rounded).
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity follows the user's font size setting, so sp values grow with it.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
