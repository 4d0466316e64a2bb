package com.norlano.adn.context;

import android.content.Context;

/**
 * Keeps the application context of the first context it is given.
 */
public abstract class ContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
