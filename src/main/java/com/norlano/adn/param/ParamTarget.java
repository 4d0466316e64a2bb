package com.norlano.adn.param;

/**
 * Receives a named value; the caller that binds values hands its own target in.
 */
public interface ParamTarget {
    void setValue(String key, Object value);
}
