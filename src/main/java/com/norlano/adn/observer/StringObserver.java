/*
 * Writes the watched value into the owning AppContext, using the String payload as the name to
 * store it under.
 */
package com.norlano.adn.observer;

import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;

public class StringObserver extends Observer {
    public StringObserver(AppContext owner, ObservableKey key, String value) {
        super(owner, key, value);
    }

    @Override
    public void dispatch(ObservableStore store) {
        owner.setValue((String) value, key.read(store));
    }
}
