package com.norlano.adn.task;

import android.content.Context;

/**
 * A piece of background work bound to a context.
 */
public abstract class BaseTask {
    public final Context context;

    public BaseTask(Context context) {
        this.context = context;
    }
}
