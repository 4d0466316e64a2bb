package com.norlano.adn.util;

/**
 * The Google advertising id comes from Play services, which this build has not: always null.
 */
public abstract class AdvertisingIdProvider {
    public static String getGaid() {
        return null;
    }
}
