package com.norlano.adn.config;

/**
 * SDK settings an app (or a test) may change before loading and showing ads.
 */
public class Settings {
    /**
     * Where AdRequestManager posts its requests.
     */
    public static String adServerUrl = "https://api.example/v1/ads";
    /**
     * When true, a campaign that allows any orientation (0) no longer matches every device
     * orientation.
     */
    public static boolean strictOrientation;
    /**
     * Shows ads in the landscape activity when true, else in the portrait one.
     */
    public static boolean landscape;

    public boolean isLandscape() {
        return landscape;
    }
}
