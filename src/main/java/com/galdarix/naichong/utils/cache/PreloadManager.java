package com.galdarix.naichong.utils.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.Md5Util;
import com.galdarix.naichong.utils.ServerDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Preloads the first bytes of the feed's videos into the video cache folder, one task per url.
 * Tasks are paused while the pager is dragged or settling and resumed when it stops. A video that
 * fits in the preload size is cached whole and then plays from the local file; of a longer one
 * the first bytes are kept as "<name>.part".
 */
public class PreloadManager {

    /**
     * Bytes fetched per video.
     */
    private static final int PRELOAD_LENGTH = 512 * 1024;

    /**
     * Holds only an application context, never the caller's activity.
     */
    private static PreloadManager sInstance;

    private final File mCacheDir;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * One worker thread runs the tasks one after another, in the order they were started. Being a
     * daemon, it does not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "video-preload");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Tasks by raw url; touched on the main thread only.
     */
    private final LinkedHashMap<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();

    private final Context mAppContext;

    private PreloadManager(Context context) {
        mAppContext = context;
        mCacheDir = ProxyVideoCacheManager.getCacheDir(context);
    }

    /** One manager per application. */
    public static synchronized PreloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new manager. Tasks of the old manager are not
        // carried over.
        if (sInstance == null || sInstance.mAppContext != app) {
            sInstance = new PreloadManager(app);
        }
        return sInstance;
    }

    /**
     * position is the item's index in the list; pausing and resuming go by it.
     */
    public void addPreloadTask(String rawUrl, int position) {
        // An empty url, a url already tracked, or one whose whole or partial file exists is
        // skipped, so a url is never queued twice.
        if (TextUtils.isEmpty(rawUrl) || mPreloadTasks.containsKey(rawUrl) || isPreloaded(rawUrl))
            return;
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        task.start();
    }

    public void removePreloadTask(String rawUrl) {
        if (rawUrl == null)
            return;
        // Removing also cancels a download in progress; the task deletes its own temp file.
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null)
            task.cancel();
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
        mPreloadTasks.clear();
    }

    /**
     * Pauses the task at position and the tasks behind it in the scroll direction.
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        // Paused tasks stay in the map, so resumePreload can start them again.
        for (PreloadTask task : new ArrayList<>(mPreloadTasks.values())) {
            // For example, with position 5 a forward scroll cancels tasks 0 to 5, and a reverse
            // scroll cancels 5 and above.
            if (isReverseScroll ? task.position >= position : task.position <= position)
                task.cancel();
        }
    }

    /**
     * Resumes the tasks beyond position in the scroll direction.
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        for (PreloadTask task : new ArrayList<>(mPreloadTasks.values())) {
            // Strictly beyond position, so the task at position stays paused. With position 5
            // forward, tasks 6 and up resume.
            if (isReverseScroll ? task.position < position : task.position > position)
                task.start();
        }
    }

    /**
     * The local file when the whole video is cached, otherwise rawUrl as it is.
     */
    public String getPlayUrl(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl))
            return rawUrl;
        File file = cacheFile(rawUrl);
        // A .part file is never returned, so a partly cached video still plays from the network.
        return file.exists() ? Uri.fromFile(file).toString() : rawUrl;
    }

    /**
     * The file is named by the hex MD5 of the raw url, not of the redirected one.
     */
    private File cacheFile(String rawUrl) {
        return new File(mCacheDir, Md5Util.encodeToHex(rawUrl));
    }

    private File partFile(String rawUrl) {
        return new File(mCacheDir, Md5Util.encodeToHex(rawUrl) + ".part");
    }

    private boolean isPreloaded(String rawUrl) {
        return cacheFile(rawUrl).exists() || partFile(rawUrl).exists();
    }

    private class PreloadTask implements Runnable {
        final String rawUrl;
        final int position;
        private volatile Call mCall;
        private volatile boolean mCancelled;
        /**
         * Set by start and cleared by cancel, both on the main thread.
         */
        private boolean mRunning;

        PreloadTask(String rawUrl, int position) {
            this.rawUrl = rawUrl;
            this.position = position;
        }

        void start() {
            // A task that is already queued or already cached needs nothing more.
            if (mRunning || isPreloaded(rawUrl))
                return;
            mRunning = true;
            mCancelled = false;
            mExecutor.execute(this);
        }

        void cancel() {
            mCancelled = true;
            mRunning = false;
            Call call = mCall;
            if (call != null)
                call.cancel();
        }

        @Override
        public void run() {
            // Checked again on the worker, because the task may have been cancelled, or the file
            // written, while it waited in the queue.
            if (mCancelled || isPreloaded(rawUrl))
                return;
            // Bytes go to a .download file first, so isPreloaded and getPlayUrl never see a
            // half-written file.
            File temp = new File(mCacheDir, Md5Util.encodeToHex(rawUrl) + ".download");
            try {
                // The request goes to the redirected address, while the files stay named by the
                // raw url.
                Request request = new Request.Builder().url(ServerDataUtils.redirect(rawUrl)).build();
                mCall = mClient.newCall(request);
                try (Response response = mCall.execute()) {
                    if (!response.isSuccessful() || response.body() == null)
                        return;
                    InputStream in = response.body().byteStream();
                    int total = 0;
                    boolean whole = false;
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Stops on cancel, at the end of the stream, or once PRELOAD_LENGTH is
                        // reached. The last buffer can overshoot by up to 8191 bytes, e.g. 524287
                        // + 8192.
                        while (!mCancelled && total < PRELOAD_LENGTH && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            total += n;
                        }
                        // One extra byte read tells whether the stream has ended. If it has, the
                        // file holds the whole video.
                        whole = !mCancelled && in.read() == -1;
                    }
                    // A cancelled task skips the rename and so leaves no cache or part file.
                    if (!mCancelled && temp.renameTo(whole ? cacheFile(rawUrl) : partFile(rawUrl)))
                        LogUtil.e("preloaded " + (whole ? "whole " : "start of ") + rawUrl);
                }
            } catch (IOException | RuntimeException e) {
                // A cancelled call throws; that is expected and is not logged.
                if (!mCancelled)
                    LogUtil.e("preload " + rawUrl + ": " + e);
            } finally {
                // Runs on every path. After a successful rename the temp file no longer exists.
                temp.delete();
                mCall = null;
            }
        }
    }
}
