/*
 * Base for the store's observers: it holds the owning context, the key read on dispatch and a
 * payload whose meaning each subclass's dispatch decides.
 */
package com.norlano.adn.observer;

import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;

public abstract class Observer {

    public final AppContext owner;
    public final ObservableKey key;
    public final Object value;

    public Observer(AppContext owner, ObservableKey key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public abstract void dispatch(ObservableStore store);

    public void release() {
        key.release();
    }

    @Override
    public String toString() {
        // Class plus key name; this is the text addObserver logs.
        return key.getClass() + "_" + key.name();
    }
}
