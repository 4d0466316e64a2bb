package com.norlano.adn.config;

/**
 * Takes the state of a creative's controls.
 */
public interface Controller {
    void applyState(StateBuilder.State state);
}
