package com.norlano.adn.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norlano.adn.appinfo.AppInfoManager;

/**
 * Values the SDK keeps in the app's default shared preferences.
 */
public abstract class Preferences {
    /**
     * The app's default shared preferences, through the SDK's context.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppInfoManager.getInstance().getContext());
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
