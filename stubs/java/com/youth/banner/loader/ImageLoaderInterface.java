// Stand-in for youth Banner's ImageLoaderInterface (com.youth.banner:banner 1.4.10).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Makes the view for one banner image and shows the image (path as given to setImages) in it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
