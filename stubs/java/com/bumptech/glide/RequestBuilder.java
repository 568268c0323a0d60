// Stand-in for Glide 4's com.bumptech.glide.RequestBuilder: loads a URL into an ImageView off the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<TranscodeType> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-stand-in");
        t.setDaemon(true);
        return t;
    });
    // The latest load of each view (main thread only): an older load that ends later is dropped.
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final String url;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        final Object token = new Object();
        CURRENT.put(view, token);
        final RequestOptions o = options;
        view.setImageResource(o.getPlaceholderId());
        // Glide also loads file paths and content URIs given as strings; this stub shows them as
        // failures, with the error image or else the placeholder.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            CURRENT.remove(view);
            showError(view, o);
            return;
        }
        // Glide waits for layout to learn the view's size; the stub reads it now, so an unmeasured
        // view gives 0 and the transformation uses the bitmap's own size.
        final int width = o.getOverrideWidth() > 0 ? o.getOverrideWidth() : view.getWidth();
        final int height = o.getOverrideHeight() > 0 ? o.getOverrideHeight() : view.getHeight();
        LOADER.execute(() -> {
            final Bitmap bitmap = fetch(o, width, height);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (CURRENT.get(view) != token) {
                    return;
                }
                CURRENT.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    showError(view, o);
                }
            });
        });
    }

    private static void showError(ImageView view, RequestOptions o) {
        view.setImageResource(o.getErrorId() != 0 ? o.getErrorId() : o.getPlaceholderId());
    }

    private Bitmap fetch(RequestOptions o, int width, int height) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(pointAtServer(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                // The image is decoded at full size, where Glide downsamples it to the target
                // size.
                bitmap = BitmapFactory.decodeStream(in);
            }
            Transformation<Bitmap> t = o.getTransformation();
            return bitmap == null || t == null ? bitmap : t.transform(context, bitmap, width, height);
        } catch (Exception | OutOfMemoryError e) {
            Log.w("Glide", "load failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Same setting as the app's requests: naichong.server replaces the scheme and host of the URL.
    private static String pointAtServer(String url) throws Exception {
        String server = System.getProperty("naichong.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String file = new URL(url).getFile();
        return server.replaceAll("/+$", "") + (file.isEmpty() ? "/" : file);
    }
}
