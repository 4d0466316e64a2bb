package com.norlano.adn.lib.callback;

import com.norlano.adn.lifecycle.ObserverSet;

/**
 * Pauses and resumes of an ad's timer, signalled by the ad's page.
 */
public class TimerStateCallback {
    private final ObserverSet pause = new ObserverSet();
    private final ObserverSet resume = new ObserverSet();

    public ObserverSet onPause() {
        return pause;
    }

    public ObserverSet onResume() {
        return resume;
    }
}
