package com.norlano.adn.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks on the main looper every interval and hands each listener the time it has been running,
 * pauses excluded.
 */
public class Ticker {
    public interface TickListener {
        /**
         * Returns true to stop this listener's ticking.
         */
        boolean onTick(long elapsed);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TickListener> listeners = new ArrayList<>();
    private final long intervalMs;
    private boolean running;
    private boolean paused;
    /**
     * Running time gathered before the current run, and the uptime at which that run began.
     */
    private long elapsed;
    private long runStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = elapsed + SystemClock.uptimeMillis() - runStart;
            for (TickListener listener : new ArrayList<>(listeners)) {
                if (listener.onTick(now)) {
                    listeners.remove(listener);
                }
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    public Ticker(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void addListener(TickListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts ticking; a paused ticker resumes, a running one goes on unchanged.
     */
    public void start() {
        if (paused) {
            resume();
        } else if (!running) {
            running = true;
            run();
        }
    }

    public void stop() {
        pause();
        running = false;
        paused = false;
    }

    public void pause() {
        if (!running || paused) {
            return;
        }
        paused = true;
        elapsed += SystemClock.uptimeMillis() - runStart;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        run();
    }

    public boolean isPaused() {
        return paused;
    }

    private void run() {
        runStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, intervalMs);
    }
}
