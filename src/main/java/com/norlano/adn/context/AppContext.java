package com.norlano.adn.context;

import android.view.View;

/**
 * The caller's side of a binding: receives named values and owns the view that is animated.
 */
public interface AppContext {
    void setValue(String name, Object value);

    View getView();

    void setWidth(int width);
}
