// Stand-in for Glide 4's com.bumptech.glide.request.RequestOptions: a mutable set of load options.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private int overrideWidth;
    private int overrideHeight;
    private Priority priority;
    /**
     * The priority and disk cache strategy are only stored: no getter reads them, so they change
     * no load.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private Transformation<Bitmap> transformation;

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions().transform(transformation);
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * RequestBuilder treats a size of 0 or less, Target.SIZE_ORIGINAL included, as the view's
     * size, where Glide keeps the image's original size for SIZE_ORIGINAL.
     */
    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** Replaces any earlier transformation, centerCrop() included. */
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestOptions centerCrop() {
        return transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                messageDigest.update("CenterCrop".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }
}
