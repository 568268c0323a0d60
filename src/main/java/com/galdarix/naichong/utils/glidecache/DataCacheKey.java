/*
 * Combines a source key and a signature into one Glide cache key, so the same source with a
 * different signature gets a separate disk entry. The digest, equality and hash all use both
 * parts.
 */
package com.galdarix.naichong.utils.glidecache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The source key goes into the digest first, then the signature. Swapping them would
        // produce different digest bytes and so different disk entries.
        this.sourceKey.updateDiskCacheKey(messageDigest);
        this.signature.updateDiskCacheKey(messageDigest);
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey)) {
            return false;
        } else {
            DataCacheKey other = (DataCacheKey)o;
            return this.sourceKey.equals(other.sourceKey) && this.signature.equals(other.signature);
        }
    }

    public int hashCode() {
        int result = this.sourceKey.hashCode();
        result = 31 * result + this.signature.hashCode();
        return result;
    }

    public String toString() {
        return "DataCacheKey{sourceKey=" + this.sourceKey + ", signature=" + this.signature + '}';
    }
}
