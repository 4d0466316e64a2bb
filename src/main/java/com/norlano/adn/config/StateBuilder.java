/*
 * Collects optional changes to a creative's controls for Controller.applyState. Each setter fills
 * one field of a single State and returns the builder for chaining. build returns that same State
 * instance, not a copy, so setters called after build still change it.
 */
package com.norlano.adn.config;

import com.norlano.adn.playback.PlaybackListener;
import com.norlano.adn.web.WebClientListener;

/**
 * Builds a state for Controller.applyState; what is left unset stays as it is.
 */
public class StateBuilder {
    /**
     * The fields are boxed or references so that null can mean "not set"; false is a real value
     * that unmutes or hides.
     */
    public static class State {
        public Boolean muted;
        public Boolean closeVisible;
        public Boolean closeConfirmVisible;
        public WebClientListener webClient;
        public PlaybackListener playbackListener;
    }

    private final State state = new State();

    public StateBuilder setMuted(boolean muted) {
        state.muted = muted;
        return this;
    }

    public StateBuilder setCloseVisible(boolean visible) {
        state.closeVisible = visible;
        return this;
    }

    public StateBuilder setCloseConfirmVisible(boolean visible) {
        state.closeConfirmVisible = visible;
        return this;
    }

    public StateBuilder setWebClient(WebClientListener webClient) {
        state.webClient = webClient;
        return this;
    }

    public StateBuilder setPlaybackListener(PlaybackListener listener) {
        state.playbackListener = listener;
        return this;
    }

    public State build() {
        return state;
    }
}
