/*
 * Keeps a process-wide map from an id and a class to a callback that is created on first request;
 * the get method is synchronized, so concurrent first requests receive the same instance.
 */
package com.norlano.adn.lifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * One callback instance per ad id and type, shared by whoever asks for it.
 */
public abstract class CallbackProxies {
    private static final Map<String, Object> callbacks = new HashMap<>();

    public static synchronized <T> T get(String id, Class<T> type) {
        // The key joins the id and the class name with a slash; for example, id "7" with
        // TimerStateCallback gives "7/com.norlano.adn.lib.callback.TimerStateCallback", and a null
        // id becomes the text "null".
        String key = id + "/" + type.getName();
        Object callback = callbacks.get(key);
        if (callback == null) {
            try {
                // A missing entry is made with the type's no-argument constructor; a type that
                // cannot be made this way fails with an IllegalArgumentException naming the type.
                callback = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            // Entries stay in the map once added, so the same instance is returned for that key
            // from then on.
            callbacks.put(key, callback);
        }
        return type.cast(callback);
    }
}
