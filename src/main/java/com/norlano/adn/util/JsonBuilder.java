package com.norlano.adn.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds a JSONObject by chained puts; a null value is kept and sent as null.
 */
public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public JsonBuilder() {
    }

    /**
     * Starts from a copy of the given object, which later puts leave unchanged.
     */
    public JsonBuilder(JSONObject source) {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, source.opt(key));
        }
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // Only a non-finite number lands here; the key is left out.
        }
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
