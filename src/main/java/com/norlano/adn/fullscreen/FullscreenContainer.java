/*
 * Hosts the fullscreen ad views and ties the presenter's shared Ticker to window attachment:
 * attaching resumes a paused ticker or otherwise starts it, and detaching pauses it.
 */
package com.norlano.adn.fullscreen;

import android.content.Context;
import android.widget.FrameLayout;

import com.norlano.adn.concurrent.Ticker;

public class FullscreenContainer extends FrameLayout {
    public final FullscreenPresenter presenter;
    public final Ticker timer;

    public FullscreenContainer(Context context, FullscreenPresenter presenter) {
        super(context);
        this.presenter = presenter;
        // Same instance the presenter pauses and stops.
        this.timer = presenter.getTimer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer.isPaused()) {
            timer.resume();
        } else {
            timer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.pause();
    }
}
