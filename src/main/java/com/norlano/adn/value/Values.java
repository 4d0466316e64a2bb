package com.norlano.adn.value;

import org.json.JSONObject;

/**
 * One item of a value array. A number is pixels; a string "50%w" or "50%h" is a percent of the
 * parent's width or height.
 */
public class Values {

    public final Dimension dimension;

    public Values(Dimension dimension) {
        this.dimension = dimension;
    }

    /**
     * An item that is neither form throws NumberFormatException.
     */
    public static Values parse(Object item) {
        String text = String.valueOf(item).trim();
        if (text.endsWith("%w") || text.endsWith("%h")) {
            float percent = Float.parseFloat(text.substring(0, text.length() - 2));
            return new Values(new Dimension(percent, true, text.endsWith("%w")));
        }
        return new Values(new Dimension(Float.parseFloat(text), false, false));
    }

    /**
     * These plain forms refer to nothing, so the contexts are not consulted.
     */
    public Dimension resolve(JSONObject[] contexts) {
        return dimension;
    }
}
