package com.norlano.adn.init;

import com.norlano.adn.util.Preferences;

/**
 * Consent strings as a consent platform stores them in the app's default shared preferences (the
 * IAB TCF and GPP keys).
 */
public class PrivacyConfig {
    private static final PrivacyConfig instance = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return instance;
    }

    public String getTcString() {
        return Preferences.prefs().getString("IABTCF_TCString", null);
    }

    public String getGppString() {
        return Preferences.prefs().getString("IABGPP_HDR_GppString", null);
    }

    /**
     * 1 when GDPR applies, 0 when not, -1 when not stored.
     */
    public int getGdprApplies() {
        return Preferences.prefs().getInt("IABTCF_gdprApplies", -1);
    }
}
