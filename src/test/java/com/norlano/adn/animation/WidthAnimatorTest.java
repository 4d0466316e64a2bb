/*
 * Checks that WidthAnimator turns a JSON array of two ends, pixel counts or percent strings, into
 * property holders that drive a width, or gives null. The animate helper lays out a 400 by 800
 * parent around one view and feeds the items through a JsonArrayListener. It then animates an
 * AppContext whose setWidth is the only writer of the width field, and reads that field at
 * fractions 0 and 1.
 */
package com.norlano.adn.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.norlano.adn.context.AppContext;
import com.norlano.adn.listener.JsonArrayListener;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidthAnimatorTest {
    View view;
    int width;

    /** The view's width at the animation's start and end, or null when no holders are made. */
    int[] animate(Object... items) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        view = new View(parent.getContext());
        parent.addView(view);
        // Percent ends are measured against the parent's 400 by 800 size: "50%w" is 0.5 × 400 =
        // 200, "25%h" is 0.25 × 800 = 200 and "50%h" is 400, as the first test expects.
        parent.layout(0, 0, 400, 800);
        AppContext owner = new AppContext() {
            public void setValue(String name, Object value) { }
            public View getView() { return view; }
            public void setWidth(int w) { width = w; }
        };
        JsonArrayListener source = new JsonArrayListener();
        source.onArray(new JSONArray(Arrays.asList(items)));
        PropertyValuesHolder[] holders = new WidthAnimator().createHolders(source);
        if (holders == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(owner, holders);
        // setCurrentFraction applies the value at that point at once, so the start and end widths
        // can be read with no looper or running animation.
        animator.setCurrentFraction(0f);
        int start = width;
        animator.setCurrentFraction(1f);
        return new int[]{start, width};
    }

    @Test
    public void animatesPixelsOrAFractionOfTheParent() {
        assertArrayEquals(new int[]{100, 300}, animate(100, 300));
        assertArrayEquals(new int[]{0, 200}, animate(0, "50%w"));
        assertArrayEquals(new int[]{200, 400}, animate("25%h", "50%h"));
    }

    @Test
    public void givesNullForMixedAxesFixedEndBesidePercentOrWrongCount() {
        assertNull(animate("50%w", "50%h"));
        assertNull(animate(100, "50%w"));
        assertNull(animate("50%w", 100));
        assertNull(animate(100));
        assertNull(animate(1, 2, 3));
    }
}
