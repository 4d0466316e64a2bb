/*
 * Default end-of-playback handler for VideoPlayer, which calls onError with the player's error
 * code or onCompleted; both only write a log line.
 */
package com.norlano.adn.playback;

import com.norlano.adn.log.LogUtils;

/**
 * Told how a video's playback ends.
 */
public class PlaybackListener {
    public void onError(int mediaPlayerError, Exception exception) {
        LogUtils.log("Playback", "error %d", mediaPlayerError);
    }

    public void onCompleted() {
        LogUtils.log("Playback", "completed");
    }
}
