/*
 * Checks how ObservableStore passes values from a JSONObject to observers filed under
 * ObservableKey and KeyGroup keys. The owner's setValue and the keyed and extra callbacks all
 * write into the seen set. notify clears that set, fills it through notifyObservers and returns it
 * after idling the main looper, so that any work posted there has run. The tests expect every key
 * to be dispatched on the first pass and only changed keys after that, with reset starting over.
 */
package com.norlano.adn.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norlano.adn.context.AppContext;
import com.norlano.adn.key.KeyGroup;
import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.listener.JsonArrayListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableStoreTest {
    final Set<String> seen = new HashSet<>();
    final AppContext owner = new AppContext() {
        public void setValue(String name, Object value) { seen.add(name + "=" + value); }
        public View getView() { return null; }
        public void setWidth(int width) { }
    };
    final ObservableKey a = new ObservableKey("a");
    final ObservableKey b = new ObservableKey("b");
    final ObservableStore store = new ObservableStore();

    Set<String> notify(String json) throws Exception {
        seen.clear();
        store.notifyObservers(new JSONObject(json));
        shadowOf(Looper.getMainLooper()).idle();
        return seen;
    }

    static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    @Test
    public void dispatchesEveryKeyOnFirstPassThenOnlyChanges() throws Exception {
        store.observeString(owner, a, "a");
        store.observeKeyed(owner, b, (k, v) -> seen.add("param " + k + "=" + v), "p");
        store.observeExtra(owner, b, (k, v) -> seen.add("extra " + k + "=" + v), "e");

        // On the first pass b is absent, yet each b observer still runs, with its own name (p or
        // e) and null.
        assertEquals(set("a=1", "param p=null", "extra e=null"), notify("{\"a\":1}"));
        // a is still 1 and is left out; b went from absent to 2.
        assertEquals(set("param p=2", "extra e=2"), notify("{\"a\":1,\"b\":2}"));
        // an absent key keeps its value after the first pass
        assertEquals(set("a=3"), notify("{\"a\":3}"));
        assertEquals(2, store.getValue(b));

        store.reset();
        assertNull(store.getValue(a));
        // reset clears the stored values, so a=3 is sent again though it did not change, and b's
        // observers see null once more.
        assertEquals(set("a=3", "param p=null", "extra e=null"), notify("{\"a\":3}"));
    }

    @Test
    public void groupExpandsOneLevelAndIsReadWhole() throws Exception {
        KeyGroup inner = new KeyGroup("inner", new ObservableKey("c"));
        JsonArrayListener group = new JsonArrayListener();
        JsonArrayListener plain = new JsonArrayListener();
        store.observeJsonArray(owner, new KeyGroup("g", a, b, inner), group);
        ObservableKey d = new ObservableKey("d");
        store.observeJsonArray(owner, d, plain);
        // the inner group is filed as it is, not expanded
        assertEquals(new HashSet<>(Arrays.asList(a, b, inner, d)), store.entries.keySet());

        notify("{\"a\":1,\"b\":\"5%w\"}");
        // The group's listener gets its members' values in the order the group lists them: a's 1,
        // then b's "5%w".
        assertEquals(1, group.values.get(0));
        assertEquals("5%w", group.values.get(1));
        // an absent plain key reaches the listener as null, which is not an array
        assertNull(plain.values);

        notify("{\"d\":[7,8]}");
        assertEquals("[7,8]", plain.values.toString());
    }
}
