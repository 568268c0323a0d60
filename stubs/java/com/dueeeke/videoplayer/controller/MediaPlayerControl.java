// Stand-in for DKVideoPlayer's MediaPlayerControl (com.dueeeke.dkplayer:dkplayer-java 3.1.x).
package com.dueeeke.videoplayer.controller;

/**
 * What a controller may ask of its player.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    /** Plays again from the start (resetPosition) or from where it is. */
    void replay(boolean resetPosition);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();
}
