package com.norlano.adn.util;

/**
 * The app set id comes from Play services, which this build has not: always null.
 */
public abstract class AppSetIdProvider {
    public static String getAppSetId() {
        return null;
    }
}
