// Stand-in for Glide 4's com.bumptech.glide.load.Key: something that feeds a cache key digest.
package com.bumptech.glide.load;

import java.security.MessageDigest;

public interface Key {
    void updateDiskCacheKey(MessageDigest messageDigest);
}
