package com.norlano.adn.key;

import com.norlano.adn.observer.ValueSource;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * A key made of child keys; observing the group observes each child.
 */
public class KeyGroup extends ObservableKey {

    public final List keys;

    public KeyGroup(String name, ObservableKey... keys) {
        super(name);
        this.keys = Arrays.asList(keys);
    }

    public List getKeys() {
        return keys;
    }

    /**
     * Reads the whole group: its children's values, in order.
     */
    @Override
    public Object read(ValueSource source) {
        JSONArray values = new JSONArray();
        for (Object key : keys) {
            values.put(((ObservableKey) key).read(source));
        }
        return values;
    }
}
