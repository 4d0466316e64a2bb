/*
 * Detaches a view from its parent so that it can be added elsewhere; a view with no ViewGroup
 * parent is left as it is.
 */
package com.norlano.adn.util;

import android.view.View;
import android.view.ViewGroup;

public abstract class Views {
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
