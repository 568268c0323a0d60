// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.RoundedCorners: rounds the corners of a bitmap.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class RoundedCorners extends BitmapTransformation {
    private final int roundingRadius;

    /**
     * The radius is not checked; Glide's RoundedCorners throws IllegalArgumentException unless it
     * is greater than 0.
     */
    public RoundedCorners(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("RoundedCorners" + roundingRadius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCorners && ((RoundedCorners) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return 31 * RoundedCorners.class.hashCode() + roundingRadius;
    }
}
