// Stand-in for Glide 4's com.bumptech.glide.load.Transformation: changes a loaded resource.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> extends Key {
    /** Returns the changed resource, sized for outWidth x outHeight. */
    T transform(Context context, T resource, int outWidth, int outHeight);
}
