package com.norlano.adn.request;

import android.view.View;

/**
 * Callback interface for view-level events.
 */
public interface ViewListener
{
    /**
     * Receives the view and an int action code for each view-level event.
     */
    void onViewAction(View view, int actionType);
}
