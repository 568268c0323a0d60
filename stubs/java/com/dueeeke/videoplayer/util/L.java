// Stand-in for DKVideoPlayer's log helper L (com.dueeeke.dkplayer:dkplayer-java 3.1.x).
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    private static final String TAG = "DKPlayer";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
