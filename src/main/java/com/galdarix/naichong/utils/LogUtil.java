package com.galdarix.naichong.utils;

import android.util.Log;

/**
 * Log helper; every message goes out at error level under one tag.
 */
public class LogUtil {

    private static final String TAG = "naichong";

    public static void e(String msg) {
        // valueOf makes a null message log as "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
