/*
 * One key's last value and the observers registered for it.
 */
package com.norlano.adn.observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueEntry {
    public List observers = new ArrayList();
    public Object value;

    /**
     * Observers stay in the list after clear; only the value is dropped and each observer
     * released.
     */
    public void clear() {
        value = null;
        Iterator it = observers.iterator();
        while (it.hasNext()) {
            ((Observer) it.next()).release();
        }
    }
}
