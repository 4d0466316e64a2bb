/*
 * Keeps the last known value for each observed key and calls the observers registered on that key
 * when a JSON payload changes it. Callers register through the observe methods, which expand a
 * KeyGroup into its children; notifyObservers then extracts every registered key from the payload
 * and passes it to updateValue, which stores it and dispatches. The first payload after
 * construction or reset delivers every key, absent ones included; later payloads skip absent keys
 * so their old values stay. reset drops values and releases observers but keeps registrations.
 */
package com.norlano.adn.observer;

import com.norlano.adn.concurrent.MainThread;
import com.norlano.adn.extra.ExtraTarget;
import com.norlano.adn.listener.JsonArrayListener;
import com.norlano.adn.key.KeyGroup;
import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.param.ParamTarget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class ObservableStore implements ValueSource {

    public static final String TAG = "c";

    /**
     * Maps each ObservableKey to its ValueEntry, filled lazily by entryFor; no method here removes
     * an entry.
     */
    public final Map entries;
    /**
     * True until the first payload is processed, and set again by reset.
     */
    public boolean firstDispatch = true;
    public interface Visitor {
        void accept(ObservableKey key);
    }


    public static Boolean enabledFlag = false;

    public static boolean isEnabled() {
        return enabledFlag != null && enabledFlag;
    }


    public ObservableStore() {
        entries = new HashMap();

    }


    public void notifyObservers(JSONObject json) {

        if (json == null) {
            return;
        }

        // With no registered keys there is nothing to update, so no task is posted.
        if (entries.isEmpty()) {
            return;
        }


        // The walk runs inside the task handed to MainThread.post, and firstDispatch is read and
        // cleared there too.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = entries.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                         Object next = ((ObservableKey) entry.getKey()).extract(json);
                        // On the first dispatch a missing key (null) still goes through, so every
                        // observer fires once with null; afterwards a missing key keeps its
                        // previous value.
                        if (next == null && !firstDispatch) {
                            continue;
                        }

                        ValueEntry valueEntry = (ValueEntry) entry.getValue();
                        updateValue(valueEntry, next);

                }
                firstDispatch = false;
            }
        });
    }

    public final ValueEntry entryFor(ObservableKey key) {
        ValueEntry entry = (ValueEntry) entries.get(key);
        if (entry == null) {
            entry = new ValueEntry();
            entries.put(key, entry);
        }
        return entry;
    }

    /**
     * Skips only when the current value is non-null and equal; a null current value always
     * dispatches, even when next is null too.
     */
    public final void updateValue(ValueEntry entry, Object next) {
        Object cur = entry.value;

        if (cur != null && cur.equals(next)) {
            return; // no update
        }

        entry.value = next;

        Iterator iterator = entry.observers.iterator();

        while (iterator.hasNext()) {
            Observer o = (Observer) iterator.next();
            // Observers read the value back through the store, which is why entry.value is set
            // before this loop.
            o.dispatch(this);
        }
    }

    public void observeString(AppContext owner, final ObservableKey key, final String value) {
        forEachLeaf(key, new Visitor() {
            public void accept(final ObservableKey k) {
                // The observer is filed under the leaf k but keeps the original key, so for a
                // group a change in any child makes it read the whole group.
                addObserver(k, new StringObserver(owner, key, value));
            }
        });
    }

    public void observeKeyed(AppContext owner, final ObservableKey key, ParamTarget to, String name) {
        forEachLeaf(key, new Visitor() {
            public void accept(final ObservableKey k) {
                addObserver(k, new KeyedObserver(owner, key, new KeyedObserver.KeyedBinding(to, name)));
            }
        });
    }

    public void observeExtra(AppContext owner, final ObservableKey key, ExtraTarget to, String name) {
        forEachLeaf(key, new Visitor() {
            @Override
            public void accept(ObservableKey k) {
                addObserver(k, new ExtraObserver(owner, key, new ExtraObserver.ExtraBinding(to, name)));
            }
        });
    }

    public void observeJsonArray(AppContext owner, final ObservableKey key, JsonArrayListener listener) {
        forEachLeaf(key, new Visitor() {
            @Override
            public void accept(ObservableKey k) {
                addObserver(k, new JsonArrayObserver(owner, key, listener));
            }
        });
    }

    /**
     * Only one level is expanded: a KeyGroup inside a group is passed to the visitor as is.
     */
    public final void forEachLeaf(ObservableKey key, Visitor visitor) {
        if (key instanceof KeyGroup) {
            Iterator iterator = ((KeyGroup) key).getKeys().iterator();
            while (iterator.hasNext()) {
                ObservableKey child = (ObservableKey) iterator.next();
                visitor.accept(child);
            }
        } else {
            visitor.accept(key);
        }
    }

    public final void addObserver(ObservableKey key, Observer observer) {
        ValueEntry entry = entryFor(key);
        entry.observers.add(observer);
        LogUtils.log(TAG, "-------------addObserver------------- \n Key: %s, observer =  %s", key.name(), observer);
    }

    /**
     * Observers remain registered; values are cleared and observers released, and the next payload
     * dispatches every key again.
     */
    public void reset() {
        Iterator iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ValueEntry valueEntry = (ValueEntry) entry.getValue();
            valueEntry.clear();
        }
        firstDispatch = true;
    }

    @Override
    public Object getValue(ObservableKey key) {
        // Null means either an unknown key or a key with no value yet.
        ValueEntry entry = (ValueEntry) entries.get(key);
        if (entry == null) {
            return null;
        }
        return entry.value;
    }
}
