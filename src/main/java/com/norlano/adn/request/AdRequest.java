/*
 * Holds the mutable state of one ad through plain getters and setters: its context, flags, state
 * code, listeners, ad info, session and placement id. The constructor stores the context either
 * weakly or strongly, depending on a global debug flag. getContext reads the same flag to choose
 * which field to return.
 */
package com.norlano.adn.request;

import android.content.Context;

import com.norlano.adn.session.AdSession;
import com.norlano.adn.context.ContextHolder;
import com.norlano.adn.debug.DebugFlags;
import com.norlano.adn.info.AdInfo;

import java.lang.ref.WeakReference;

/**
 * Base class representing a generic ad unit.
 *
 * <p>Holds state, listeners, ad metadata and the context of an ad.
 */
public class AdRequest
{
    public int state;
    // Used instead of appContext when DebugFlags.useWeakContext is set
    public WeakReference<Context> contextRef;
    public Context appContext;
    public int flags;
    public ViewListener callback;
    public ResponseListener listener;
    public AdInfo adInfo;
    public AdSession adSession;
    /**
     * Defaults to empty rather than null, so getPlacementId returns a non-null string until
     * setPlacementId is given null.
     */
    public String placementId = "";
    public AdRequest(Context context)
    {
        if (DebugFlags.useWeakContext)
            contextRef = new WeakReference<>(context);
        else
            appContext = context;

        // Runs on every construction, whichever way the context is stored here.
        ContextHolder.init(context);
    }

    public void setListener(ResponseListener listener)
    {
        this.listener = listener;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public AdSession getAdSession()
    {
        return adSession;
    }

    /**
     * The base class supplies no renderer and returns null.
     */
    public Renderer getRenderer()
    {
        return null;
    }

    public Context getContext()
    {
        // With the weak reference, this returns null once the context has been garbage collected.
        return DebugFlags.useWeakContext ? contextRef.get() : appContext;
    }

    public String getPlacementId()
    {
        return placementId;
    }

    public Loader getLoader()
    {
        return null;
    }

    public ResponseListener getListener()
    {
        return listener;
    }

    public ViewListener getCallback()
    {
        return callback;
    }

    public int getFlags()
    {
        return flags;
    }

    public boolean isActive()
    {
        // Only states 1 and 2 count as active; the default 0 and every other value do not.
        return state == 2 || state == 1;
    }

    public void setCallback(ViewListener callback)
    {
        this.callback = callback;
    }

    public AdInfo getAdInfo()
    {
        return adInfo;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setPlacementId(String placementId)
    {
        this.placementId = placementId;
    }

    public void setAdInfo(AdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    public void setAdSession(AdSession adSession)
    {
        this.adSession = adSession;
    }
}
