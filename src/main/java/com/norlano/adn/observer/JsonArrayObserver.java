/*
 * Delivers a watched value to a JsonArrayListener as a parsed JSONArray, each time the store
 * dispatches this observer.
 */
package com.norlano.adn.observer;

import com.norlano.adn.listener.JsonArrayListener;
import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayObserver extends Observer {
    public JsonArrayObserver(AppContext owner, ObservableKey key, JsonArrayListener value) {
        super(owner, key, value);
    }

    @Override
    public void dispatch(ObservableStore store) {
        Object v = key.read(store);
        // String.valueOf turns a null value into the text "null", which does not parse as an
        // array, so an absent value never reaches the listener.
        try {
            ((JsonArrayListener) value).onArray(new JSONArray(String.valueOf(v)));
        } catch (JSONException e) {
            // values that are not a JSON array are ignored
        }
    }
}
