package com.norlano.adn.model;

/**
 * How the campaign wants to be shown.
 */
public class PlayerOptions {
    private final int orientation;

    public PlayerOptions(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 0 any, 1 portrait, 2 landscape.
     */
    public int getOrientation() {
        return orientation;
    }
}
