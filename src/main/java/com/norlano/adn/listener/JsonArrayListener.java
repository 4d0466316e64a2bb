package com.norlano.adn.listener;

import org.json.JSONArray;

/**
 * Keeps the last JSON array it was handed in values.
 */
public class JsonArrayListener {

    public JSONArray values;

    public void onArray(JSONArray array) {
        values = array;
    }
}
