/*
 * Shows values from JSON updates flowing through ObservableStore into an AppContext over a real
 * view, then animates that view's width from a key group. The choreographer is paused, so frames
 * run only as advance moves the main looper's clock. Each notify pushes one JSON object and runs
 * one frame. animate builds width holders from the array listener, runs a 300 ms ObjectAnimator on
 * the context and prints the view's width at start and end. A final reset prints what the store
 * then reports.
 */
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norlano.adn.animation.WidthAnimator;
import com.norlano.adn.context.AppContext;
import com.norlano.adn.extra.ExtraTarget;
import com.norlano.adn.key.KeyGroup;
import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.listener.JsonArrayListener;
import com.norlano.adn.observer.ObservableStore;
import com.norlano.adn.param.ParamTarget;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Plays the SDK code that binds values read from JSON to a view, then animates the view's width.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservableStoreExample {

    /**
     * One choreographer frame interval; advancing the looper by it lets the next pending frame
     * run.
     */
    static final Duration FRAME = ShadowChoreographer.getFrameDelay();

    /** The caller's AppContext over a real view. */
    static class ViewContext implements AppContext {
        final View view;

        ViewContext(View view) {
            this.view = view;
        }

        @Override
        public void setValue(String name, Object value) {
            System.out.println("  AppContext.setValue(" + name + ", " + value + ")");
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void setWidth(int width) {
            // Changes only the layout params. requestLayout is what lets getWidth report the new
            // value after the next frame's layout pass.
            view.getLayoutParams().width = width;
            view.requestLayout();
        }
    }

    @Test
    public void run() throws Exception {
        // Frames wait for the looper's clock, so the animation takes its duration.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        // Starts at 10x10, so any later width comes from the bound values or the animation.
        parent.addView(view, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(parent);
        // One frame lays out the activity, so the parent size printed next is real rather than
        // 0x0.
        advance(FRAME);
        System.out.println("parent " + parent.getWidth() + "x" + parent.getHeight());
        ViewContext owner = new ViewContext(view);

        ObservableKey title = new ObservableKey("title");
        ObservableKey price = new ObservableKey("price");
        ObservableKey url = new ObservableKey("url");
        ObservableKey from = new ObservableKey("from");
        ObservableKey to = new ObservableKey("to");
        // Groups the from and to keys, which observeJsonArray below delivers to the listener as
        // one array.
        KeyGroup width = new KeyGroup("width", from, to);
        ParamTarget params = (k, v) -> System.out.println("  ParamTarget.setValue(" + k + ", " + v + ")");
        ExtraTarget extras = (k, v) -> System.out.println("  ExtraTarget.setValue(" + k + ", " + v + ")");
        JsonArrayListener listener = new JsonArrayListener() {
            @Override
            public void onArray(JSONArray array) {
                // super.onArray is kept so the base listener still handles the array; the override
                // only adds the print.
                super.onArray(array);
                System.out.println("  JsonArrayListener.onArray(" + array + ")");
            }
        };

        ObservableStore store = new ObservableStore();
        store.observeString(owner, title, "title");
        store.observeKeyed(owner, price, params, "price");
        store.observeExtra(owner, url, extras, "click_url");
        store.observeJsonArray(owner, width, listener);

        notify(store, "{\"title\":\"Summer sale\",\"price\":4.99,\"from\":100,\"to\":300}");
        animate(owner, listener, "pixels");
        // The second update lowers the price, starts the width at 0 and gives the end width as a
        // string, the case animate labels percent.
        notify(store, "{\"title\":\"Summer sale\",\"price\":3.99,\"from\":0,\"to\":\"50%w\"}");
        animate(owner, listener, "percent");

        store.reset();
        System.out.println("reset: title=" + store.getValue(title) + " width=" + width.read(store));
    }

    static void notify(ObservableStore store, String json) throws Exception {
        System.out.println("notifyObservers " + json);
        store.notifyObservers(new JSONObject(json));
        advance(FRAME);
    }

    static void animate(ViewContext owner, JsonArrayListener listener, String label) {
        PropertyValuesHolder[] holders = new WidthAnimator().createHolders(listener);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(owner, holders);
        animator.setDuration(300);
        animator.start();
        // One frame: the animation sets its start value and the view is laid out.
        advance(FRAME);
        System.out.println("animate " + listener.values + " in " + label + ": width at start " + owner.view.getWidth());
        // Runs the animator's full duration, then one more frame so the final value set by the
        // animator is laid out before getWidth reads it.
        advance(Duration.ofMillis(animator.getDuration()));
        advance(FRAME);
        System.out.println("animate " + listener.values + " in " + label + ": width at end " + owner.view.getWidth());
    }

    /** Advances the main looper's clock; frames run only as the clock passes them. */
    static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
