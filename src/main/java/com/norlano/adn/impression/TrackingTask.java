package com.norlano.adn.impression;

import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.fullscreen.FullscreenContainer;
import com.norlano.adn.report.AdData;
import com.norlano.adn.report.RequestDispatcher;
import com.norlano.adn.report.RequestFactory;
import com.norlano.adn.task.BaseTask;

/**
 * Task that builds a request from the ad unit config and the given data and dispatches it.
 */
public class TrackingTask
        extends BaseTask
{
    public final AdUnitConfig config;
    public final FullscreenContainer host;

    /**
     * Creates a TrackingTask bound to the container's context.
     */
    public TrackingTask(AdUnitConfig config, FullscreenContainer host)
    {
        // host must be non-null, because its context is read before any field is set.
        super(host.getContext());
        this.config = config;
        this.host = host;
    }

    /**
     * Builds the request for the given data and dispatches it with this task.
     */
    public void send(AdData data)
    {
        // A new request is built from config on each call, so repeated sends dispatch separate
        // requests.
        RequestDispatcher.dispatch(new RequestFactory.RequestBuilder(config).setData(data).build(), this);
    }

}
