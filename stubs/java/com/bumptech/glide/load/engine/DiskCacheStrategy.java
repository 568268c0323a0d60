// Stand-in for Glide 4's com.bumptech.glide.load.engine.DiskCacheStrategy (the stand-in keeps no disk cache).
package com.bumptech.glide.load.engine;

public abstract class DiskCacheStrategy {
    /**
     * Only NONE here; Glide also has ALL, DATA, RESOURCE and AUTOMATIC.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
    };

    private DiskCacheStrategy() {
    }
}
