package com.norlano.adn.extra;

/**
 * Receives a named extra; the caller that binds values hands its own target in.
 */
public interface ExtraTarget {
    void setValue(String key, Object value);
}
