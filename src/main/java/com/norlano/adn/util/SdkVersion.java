/*
 * Holds the SDK's version string as a constant and returns it.
 */
package com.norlano.adn.util;

public abstract class SdkVersion {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
