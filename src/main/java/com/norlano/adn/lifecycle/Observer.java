package com.norlano.adn.lifecycle;

/**
 * Receives the values of what it observes on behalf of its owner.
 */
public abstract class Observer {
    public final ObserverOwner owner;

    public Observer(ObserverOwner owner) {
        this.owner = owner;
    }

    public abstract void onChanged(Object value);
}
