/*
 * Reports the media stream volume as a fraction of its maximum while a view is attached. Attaching
 * registers a content observer on the system settings URI and its descendants, delivered on the
 * main looper. Each settings change reads the music stream's current and maximum volume and passes
 * the ratio to the listener, but attaching alone sends no value. Detaching unregisters that
 * observer and clears the field, so a detach with no earlier attach does nothing.
 */
package com.norlano.adn.audio;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

/**
 * While its view is attached, tells the listener the media volume (0 to 1) whenever the system
 * volume settings change.
 */
public class VolumeObserver implements View.OnAttachStateChangeListener {
    public interface Listener {
        void onVolumeChanged(float volume);
    }

    public final Listener listener;
    public ContentObserver observer;

    public VolumeObserver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        final Context context = view.getContext();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A stream maximum of 0 gives 0 instead of dividing by zero; for example, volume 5
                // of maximum 15 gives about 0.33.
                listener.onVolumeChanged(max > 0 ? (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0f);
            }
        };
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (observer != null) {
            view.getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}
