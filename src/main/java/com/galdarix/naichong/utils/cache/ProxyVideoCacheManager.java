package com.galdarix.naichong.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * The folder of the feed's video cache, inside the app's cache folder.
 */
public class ProxyVideoCacheManager {

    private static final String CACHE_DIR = "video-cache";

    static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        // Made on every call, so callers can write into it right away.
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes every cached video; false when a file could not be deleted.
     */
    public static boolean clearAllCache(Context context) {
        boolean ok = true;
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletion goes on after a failure; one failure is enough to make the result
                // false.
                ok &= file.delete();
            }
        }
        return ok;
    }
}
