/*
 * Downloads a picture on a new thread, writes it into a gallery album and posts a toast with the
 * outcome to the main thread. donwloadImg runs download and then save; an IOException or
 * RuntimeException in either counts as a failure. The URL first passes through
 * ServerDataUtils.redirect, so the server override applies to pictures too.
 */
package com.galdarix.naichong.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a picture from the net into the phone's gallery and toasts the outcome. The callers have
 * already checked the storage permission.
 */
public class DonwloadSaveImg {

    /**
     * Album folder under Pictures, used by both the MediaStore path and the plain-file path.
     */
    private static final String ALBUM = "naichong";

    public static void donwloadImg(Context context, final String imgUrl) {
        // The caller's dialog closes right after this call, so only the application context is kept.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    saved = save(appContext, download(imgUrl));
                } catch (IOException | RuntimeException e) {
                    LogUtil.e("donwloadImg " + imgUrl + ": " + e);
                }
                // saved stays false when an exception was caught, so every failure ends in the
                // failure toast.
                final String msg = saved ? "图片已保存到相册" : "图片保存失败";
                // A toast must be shown on the main thread, so it is posted through a Handler on
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        T.showToast(appContext, msg);
                    }
                });
            }
        }).start();
    }

    private static byte[] download(String imgUrl) throws IOException {
        Request request = new Request.Builder().url(ServerDataUtils.redirect(imgUrl)).build();
        // try-with-resources closes the response and so releases its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException, which donwloadImg turns
            // into the failure toast.
            if (!response.isSuccessful() || response.body() == null)
                throw new IOException("HTTP " + response.code());
            return response.body().bytes();
        }
    }

    private static boolean save(Context context, byte[] bytes) throws IOException {
        // Named from the current time in milliseconds, e.g. img_1700000000000.jpg.
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM);
            // insert returns null when the provider refuses the row; the method then reports
            // failure without writing anything.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null)
                return false;
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null)
                    return false;
                out.write(bytes);
            }
            return true;
        }
        // Before Android 10 the picture is written straight into the public Pictures folder, and
        // the album folder is created when it is missing.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM);
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The gallery shows the file once the media scanner has seen it.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }
}
