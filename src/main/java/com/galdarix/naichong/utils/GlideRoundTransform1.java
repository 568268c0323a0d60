/*
 * A Glide transformation that crops the picture and then rounds its corners. It handles the radius
 * the same way GlideRoundTransform does. Its own class name goes into the cache key, equals and
 * hashCode, so the cached results of the two classes never mix.
 */
package com.galdarix.naichong.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the picture to the target size, then rounds its
 * corners; the radius is in dp. Used where the rounding replaces an earlier centerCrop.
 */
public class GlideRoundTransform1 extends BitmapTransformation {

    private final int radius;

    public GlideRoundTransform1(int dp) {
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the corners are
        // rounded at the size it is drawn. E.g. a 400x300 source for a 200x200 target is scaled to
        // about 267x200, and its centre 200x200 is kept.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform1 && ((GlideRoundTransform1) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + radius;
    }
}
