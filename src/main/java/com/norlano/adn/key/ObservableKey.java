package com.norlano.adn.key;

import com.norlano.adn.observer.ValueSource;

import org.json.JSONObject;

/**
 * A named value that an ObservableStore follows; the same instance is used to register and to read.
 */
public class ObservableKey {

    public final String name;

    public ObservableKey(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /**
     * The key's value in the JSON, looked up by its name; null when absent.
     */
    public Object extract(JSONObject json) {
        return json.opt(name);
    }

    /**
     * The value the source holds for this key.
     */
    public Object read(ValueSource source) {
        return source.getValue(this);
    }

    /**
     * A plain key holds nothing to release.
     */
    public void release() {
    }
}
