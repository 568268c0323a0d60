// Stand-in for youth Banner's ImageLoader (com.youth.banner:banner 1.4.10).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image loader showing each banner image in a plain ImageView.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
