/*
 * Turns a two-entry JSON array of dimension values into a float PropertyValuesHolder that animates
 * a view's width through an AppContext. Two absolute values animate pixels directly through
 * widthProperty. When either value is relative, the holder instead animates a fraction, which a
 * fresh PercentWidthProperty multiplies by the parent's width or height, read on the first usable
 * frame. Inputs that fit neither mode yield null.
 */
package com.norlano.adn.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewParent;

import com.norlano.adn.listener.JsonArrayListener;
import com.norlano.adn.value.Dimension;
import com.norlano.adn.value.Values;
import com.norlano.adn.context.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidthAnimator extends PropertyHolders.Factory {
    /**
     * Reads the current view width, or 0 when the context has no view; writes truncate the float
     * with intValue and ignore null.
     */
    public final Property<AppContext, Float> widthProperty = new Property<AppContext, Float>(Float.class, "width") {
        @Override
        public Float get(AppContext object) {
            View view = object.getView();
            return view == null ? 0 : (float) view.getWidth();
        }

        @Override
        public void set(AppContext object, Float value) {
            if (value != null) {
                object.setWidth(value.intValue());
            }
        }
    };

    @Override
    public PropertyValuesHolder[] createHolders(JsonArrayListener source) {
        JSONArray array = source.values;
        // Anything but exactly two entries, start and end, gives null rather than a holder.
        if (array.length() != 2) {
            return null;
        }

        PropertyValuesHolder holder = createHolder(array);
        if (holder == null) {
            return null;
        }
        return new PropertyValuesHolder[]{holder};
    }

    private PropertyValuesHolder createHolder(JSONArray array) {
        Dimension start = Values.parse(array.opt(0)).resolve(new JSONObject[0]);
        Dimension end = Values.parse(array.opt(1)).resolve(new JSONObject[0]);
        // Null marks an absolute value; for a relative one, true picks the parent's width and
        // false its height.
        Boolean startWidthBased = start.isRelative() ? start.isWidthBased() : null;
        Boolean endWidthBased = end.isRelative() ? end.isWidthBased() : null;

        if (startWidthBased == null && endWidthBased == null) {
            return PropertyValuesHolder.ofFloat(widthProperty, start.getPixels(), end.getPixels());
        }

        boolean useWidth;
        // One relative and one absolute value are accepted only when the absolute one has a zero
        // percent, so both ends share the relative scale.
        if (startWidthBased == null) {
            useWidth = endWidthBased;
            if (start.getPercent() != 0f) {
                return null;
            }
        } else if (endWidthBased == null) {
            useWidth = startWidthBased;
            if (end.getPercent() != 0f) {
                return null;
            }
        } else {
            // Two relative values must use the same parent axis; e.g. start 20 and end 60 percent,
            // both width-based, animate 0.2 to 0.6, and a parent 500 px wide gives widths 100 to
            // 300.
            if (startWidthBased != endWidthBased) {
                return null;
            }
            useWidth = startWidthBased;
        }

        Property<AppContext, Float> widthPercentProperty = new PercentWidthProperty(useWidth);
        return PropertyValuesHolder.ofFloat(
                widthPercentProperty,
                start.getPercent() / 100f,
                end.getPercent() / 100f
        );
    }

    public static final class PercentWidthProperty extends Property<AppContext, Float> {
        public int cachedSize;
        public final boolean useWidth;

        public PercentWidthProperty(boolean useWidth) {
            super(Float.class, "widthP");
            this.useWidth = useWidth;
        }

        @Override
        public Float get(AppContext object) {
            return null;
        }

        @Override
        public void set(AppContext object, Float value) {
            // The parent size is read once and cached for the rest of the animation.
            if (cachedSize <= 0) {
                View view = object.getView();
                if (view == null) {
                    return;
                }
                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    return;
                }
                View parentView = (View) parent;
                cachedSize = useWidth ? parentView.getWidth() : parentView.getHeight();
                if (cachedSize <= 0) {
                    return;
                }
            }
            // The cast truncates toward zero: a fraction of 0.333 with a size of 500 sets width
            // 166.
            object.setWidth((int) (value * cachedSize));
        }
    }
}
