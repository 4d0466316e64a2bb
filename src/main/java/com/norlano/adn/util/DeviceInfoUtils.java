/*
 * Reads device state for device_info from Android system services and settings on demand. Each
 * method fetches the context anew through AppInfoManager and caches nothing, so every value
 * reflects the moment of the call. getScreenBright alone maps a missing setting to null; the
 * others return the platform value as it is.
 */
package com.norlano.adn.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.norlano.adn.appinfo.AppInfoManager;

/**
 * Device state sent in device_info, read from the Android APIs through the SDK's context.
 */
public abstract class DeviceInfoUtils {
    /**
     * Looked up on every call rather than stored, so these methods use whatever context
     * AppInfoManager holds at that moment.
     */
    private static Context context() {
        return AppInfoManager.getInstance().getContext();
    }

    /**
     * The battery level in percent and whether it is charging.
     */
    public static Pair<Integer, Boolean> batteryAndCharging() {
        BatteryManager bm = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is the charge level in percent, for example 57.
        return Pair.create(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), bm.isCharging());
    }

    /**
     * Width and height in pixels in the current orientation.
     */
    public static Pair<Integer, Integer> screenSize() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // Display metrics follow the current configuration, so width and height swap when the
        // device rotates.
        return Pair.create(metrics.widthPixels, metrics.heightPixels);
    }

    public static long getTotalMemoryBytes() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static boolean isAirplaneMode() {
        // An absent setting counts as 0 (off), and any nonzero value counts as on.
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isDarkMode() {
        // uiMode packs several fields together; the mask keeps only the night bits, so the other
        // fields cannot affect the comparison.
        int night = context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static float getFontSize() {
        // A scale factor, not a size: 1.0 is the default, and 1.3 means text 30% larger.
        return context().getResources().getConfiguration().fontScale;
    }

    public static boolean isScreenOff() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        // isInteractive is false while the screen is off, hence the negation.
        return !pm.isInteractive();
    }

    public static boolean isLowPowerMode() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        return pm.isPowerSaveMode();
    }

    /**
     * The system brightness setting (0 to 255), or null when it is not set.
     */
    public static Integer getScreenBright() {
        try {
            // A missing key throws SettingNotFoundException, which is mapped to null.
            return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }

    public static long getRemainDiskSize() {
        // Bytes this app can use on the volume that holds its files directory.
        return context().getFilesDir().getUsableSpace();
    }

    public static long getDiskSizeBytes() {
        // Total bytes of that same volume.
        return context().getFilesDir().getTotalSpace();
    }
}
