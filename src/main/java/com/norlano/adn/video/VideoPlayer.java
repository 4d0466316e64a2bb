/*
 * Wraps a VideoView for one video URL and tracks playback in a VideoState. The constructor sets
 * the path and wires three listeners. On prepare, the MediaPlayer is kept and the stored mute flag
 * applied; on completion or error, the state becomes END or ERROR and playbackListener is told.
 * play and pause move between PLAYING and PAUSED, and userPaused blocks play until resumeByUser
 * clears it.
 */
package com.norlano.adn.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.norlano.adn.playback.PlaybackListener;

/**
 * Plays a creative's video in a VideoView. A pause by the user holds until the user resumes.
 */
public class VideoPlayer {
    public final VideoView view;
    public PlaybackListener playbackListener;
    /**
     * Null until the video is prepared; until then setMuted only records the flag.
     */
    public MediaPlayer mediaPlayer;
    /**
     * play refuses both END and ERROR, so a finished or failed video is not restarted here.
     */
    public VideoState state = VideoState.IDLE;
    public boolean userPaused;
    public boolean muted;

    public VideoPlayer(Context context, String url) {
        view = new VideoView(context);
        view.setVideoPath(url);
        view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // Applies a mute that was set before preparation, which setMuted could not reach
                // at the time.
                setMuted(muted);
            }
        });
        view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = VideoState.END;
                if (playbackListener != null) {
                    playbackListener.onCompleted();
                }
            }
        });
        view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = VideoState.ERROR;
                if (playbackListener != null) {
                    playbackListener.onError(what, null);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            // Unmuting restores full volume (1), not any earlier level.
            mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        }
    }

    /**
     * Plays unless the user has paused.
     */
    public void play() {
        if (userPaused || state == VideoState.END || state == VideoState.ERROR) {
            return;
        }
        view.start();
        state = VideoState.PLAYING;
    }

    public void pause() {
        // Only a playing video is paused; in IDLE the call changes nothing.
        if (state == VideoState.PLAYING) {
            view.pause();
            state = VideoState.PAUSED;
        }
    }

    public void pauseByUser() {
        // Set before pause, so even a video that is not yet playing stays held, because play
        // returns early until resumeByUser.
        userPaused = true;
        pause();
    }

    public void resumeByUser() {
        userPaused = false;
        play();
    }

    public long getCurrentPosition() {
        return view.getCurrentPosition();
    }

    public VideoState getVideoState() {
        return state;
    }

    public void release() {
        view.stopPlayback();
    }
}
