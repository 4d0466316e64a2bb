package com.norlano.adn.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread; a task is always queued, even when posted from the main thread.
 */
public abstract class MainThread {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }
}
