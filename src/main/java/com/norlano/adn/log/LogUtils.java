package com.norlano.adn.log;

import android.util.Log;

/**
 * Internal SDK log utility.
 *
 * <p>Errors are written to Logcat under a fixed tag; debug messages are discarded.
 */
public abstract class LogUtils
{
    private static final String TAG = "gdt_ad_mob";

    public static void logError(String message)
    {
        Log.e(TAG, message);
    }

    /**
     * Has an empty body, so debug messages never reach Logcat.
     */
    public static void logDebug(String message)
    {
    }

    /**
     * A tagged debug message, formatted from its arguments.
     */
    public static void log(String tag, String format, Object... args)
    {
        logDebug(tag + ": " + String.format(format, args));
    }

}
