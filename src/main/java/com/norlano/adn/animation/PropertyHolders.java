package com.norlano.adn.animation;

import android.animation.PropertyValuesHolder;

import com.norlano.adn.listener.JsonArrayListener;

/**
 * Property holders of an animation, built from values read as a JSON array.
 */
public abstract class PropertyHolders {

    public abstract static class Factory {
        /**
         * Null when the values give no animation.
         */
        public abstract PropertyValuesHolder[] createHolders(JsonArrayListener source);
    }
}
