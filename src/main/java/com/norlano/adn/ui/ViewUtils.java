package com.norlano.adn.ui;

import android.graphics.Rect;
import android.view.View;

public abstract class ViewUtils {
    /**
     * True when the view is shown on screen with at least minPercent of its area visible.
     */
    public static boolean isViewVisible(View view, int minPercent) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        return 100L * visible.width() * visible.height() >= (long) minPercent * view.getWidth() * view.getHeight();
    }
}
