package com.norlano.adn.impression;

import android.view.View;

import com.norlano.adn.config.ThresholdProvider;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.ui.ViewUtils;
import com.norlano.adn.ads.BaseAdListener;
import com.norlano.adn.network.NetworkClient;
import com.norlano.adn.network.RequestPriority;
import com.norlano.adn.network.ResponseCallback;
import com.norlano.adn.http.BasicHttpRequest;
import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.http.HttpResponse;
import com.norlano.adn.concurrent.Ticker;

/**
 * Monitors ad viewability and confirms impression after a sustained period of visibility.
 *
 * <p>On each tick the tracker adds up the time the view has been visible. Once that time reaches
 * the threshold, it calls {@code onAdImpression} on the {@link com.norlano.adn.ads.BaseAdListener}
 * and requests the impression URL.
 */
public class ViewabilityTracker
        implements Ticker.TickListener, View.OnAttachStateChangeListener
{
    public final AdUnitConfig config;
    public final long threshold;

    public View trackedView;
    public long visibleMillis;
    public long lastTick;

    /**
     * Constructs a ViewabilityTracker for the given ad unit.
     *
     */
    public ViewabilityTracker(AdUnitConfig config)
    {
        this.config = config;
        // Compared in onTick against the accumulated visible milliseconds.
        this.threshold = ThresholdProvider.getThreshold("skepdu", config.getAdUnitId(), 100, null);
    }

    /**
     * Called on every tick; returns true once the impression has been tracked.
     *
     */
    @Override
    public boolean onTick(long elapsedMillis)
    {
        // An invisible tick resets only the baseline. The visibleMillis already gained is kept and
        // keeps adding up after visibility returns.
        if (!ViewUtils.isViewVisible(trackedView, 0))
        {
            lastTick = 0;
            return false;
        }

        // The first visible tick only records a baseline. elapsedMillis is a running time value,
        // not a gap between ticks.
        if (lastTick <= 0)
        {
            lastTick = elapsedMillis;
            return false;
        }

        // Example: ticks at 1000, 1050 and 1120 add 50 and then 70, so visibleMillis is 120 and
        // reaches a threshold of 100 on the third tick.
        visibleMillis += elapsedMillis - lastTick;
        lastTick = elapsedMillis;

        if (visibleMillis < threshold)
        {
            return false;
        }

        trackImpression();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view)
    {
        trackedView = view;
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
        // Detaching clears the view and the baseline but keeps visibleMillis. Reattaching only
        // restores the view.
        trackedView = null;
        lastTick = 0;
    }

    /**
     * Triggers listener and sends impression data to the ad server.
     */
    public final void trackImpression()
    {
        BaseAdListener listener = config.adListener;
        // The listener is notified before the request is sent and regardless of its outcome.
        if (listener != null)
            listener.onAdImpression(config.ad);

        HttpRequest request = new BasicHttpRequest(config.getImpressionUrl(), HttpRequest.HttpMethod.GET, null);
        // Sent once with retries disabled. Neither success nor failure is reported back.
        request.setRetryEnabled(false);

        // The result of the impression request is ignored
        NetworkClient.getInstance().enqueue(request, RequestPriority.Priority.High, new ResponseCallback()
        {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response)
            {

            }

            @Override
            public void onFailure(HttpRequest request, int code, Exception e)
            {

            }
        });
    }
}
