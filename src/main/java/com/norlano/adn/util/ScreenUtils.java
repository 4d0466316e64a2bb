package com.norlano.adn.util;

import android.app.Activity;
import android.view.View;

public abstract class ScreenUtils {
    /**
     * Hides or shows the status and navigation bars of the activity's window.
     */
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(fullscreen
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
