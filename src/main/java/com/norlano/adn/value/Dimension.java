package com.norlano.adn.value;

/**
 * A number with its unit: pixels, or a percent of the parent's width or height. getPixels and
 * getPercent both answer the number as written.
 */
public class Dimension {

    public final float value;
    public final boolean relative;
    public final boolean widthBased;

    public Dimension(float value, boolean relative, boolean widthBased) {
        this.value = value;
        this.relative = relative;
        this.widthBased = widthBased;
    }

    public boolean isRelative() {
        return relative;
    }

    public boolean isWidthBased() {
        return widthBased;
    }

    public float getPixels() {
        return value;
    }

    public float getPercent() {
        return value;
    }
}
