/*
 * Read-only lookup of a stored value by its key.
 */
package com.norlano.adn.observer;

import com.norlano.adn.key.ObservableKey;

public interface ValueSource {
    Object getValue(ObservableKey key);
}
