package com.norlano.adn.lifecycle;

/**
 * Owns the observers it creates.
 */
public interface ObserverOwner {
    ObserverSet getObservers();
}
