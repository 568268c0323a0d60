// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.TransformationUtils: centre crop and round corners.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class TransformationUtils {

    private TransformationUtils() {
    }

    /** Scales the bitmap to cover width x height and cuts off what sticks out, keeping the centre. */
    public static Bitmap centerCrop(BitmapPool pool, Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        }
        float scale = Math.max((float) width / inBitmap.getWidth(), (float) height / inBitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((width - inBitmap.getWidth() * scale) / 2f, (height - inBitmap.getHeight() * scale) / 2f);
        // Always ARGB_8888 here; Glide takes the input bitmap's config.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(inBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Draws the bitmap with its corners rounded by radius pixels. */
    public static Bitmap roundedCorners(BitmapPool pool, Bitmap inBitmap, int radius) {
        Bitmap result = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
        new Canvas(result).drawRoundRect(rect, radius, radius, paint);
        return result;
    }
}
