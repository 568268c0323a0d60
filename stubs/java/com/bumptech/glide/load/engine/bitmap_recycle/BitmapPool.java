// Stand-in for Glide 4's com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool: hands out bitmaps to draw into.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    /** Never null: the stand-in pool recycles nothing and makes a new bitmap. */
    Bitmap get(int width, int height, Bitmap.Config config);
}
