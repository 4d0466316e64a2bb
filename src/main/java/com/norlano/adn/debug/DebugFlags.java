package com.norlano.adn.debug;

public abstract class DebugFlags {
    /**
     * When set, an AdRequest keeps its context through a weak reference.
     */
    public static boolean useWeakContext = false;
}
