package com.norlano.adn.init;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norlano.adn.appinfo.AppInfoManager;

/**
 * Consent strings as a consent platform stores them in the app's default shared preferences (the
 * IAB TCF and GPP keys).
 */
public class PrivacyConfig {
    private static final PrivacyConfig instance = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppInfoManager.getInstance().getContext());
    }

    public String getTcString() {
        return prefs().getString("IABTCF_TCString", null);
    }

    public String getGppString() {
        return prefs().getString("IABGPP_HDR_GppString", null);
    }

    /**
     * 1 when GDPR applies, 0 when not, -1 when not stored.
     */
    public int getGdprApplies() {
        return prefs().getInt("IABTCF_gdprApplies", -1);
    }
}
