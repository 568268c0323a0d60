// Stand-in for DKVideoPlayer's VideoViewManager (com.dueeeke.dkplayer:dkplayer-java 3.1.x).
package com.dueeeke.videoplayer.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Knows every VideoView started and not yet released, to pause or release them all; only one
 * plays at a time.
 */
public class VideoViewManager {

    private static final VideoViewManager sInstance = new VideoViewManager();

    private final Set<VideoView> mVideoViews = Collections.newSetFromMap(new WeakHashMap<>());

    public static VideoViewManager instance() {
        return sInstance;
    }

    void add(VideoView videoView) {
        mVideoViews.add(videoView);
    }

    void remove(VideoView videoView) {
        mVideoViews.remove(videoView);
    }

    /** One plays at a time: the others pause when one starts playing. */
    void playing(VideoView videoView) {
        for (VideoView other : new ArrayList<>(mVideoViews)) {
            if (other != videoView) {
                other.pause();
            }
        }
    }

    public void pause() {
        for (VideoView videoView : new ArrayList<>(mVideoViews)) {
            videoView.pause();
        }
    }

    public void release() {
        for (VideoView videoView : new ArrayList<>(mVideoViews)) {
            videoView.release();
        }
    }
}
