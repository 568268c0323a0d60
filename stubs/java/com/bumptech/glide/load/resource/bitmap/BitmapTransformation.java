// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.BitmapTransformation: base of bitmap transformations.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    private static final BitmapPool POOL = new BitmapPool() {
        @Override
        public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        }
    };

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        // An unknown target size (0) means the bitmap's own size.
        int width = outWidth > 0 ? outWidth : resource.getWidth();
        int height = outHeight > 0 ? outHeight : resource.getHeight();
        // The context is ignored; Glide's BitmapTransformation takes its pool from
        // Glide.get(context), not from a static one.
        return transform(POOL, resource, width, height);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
