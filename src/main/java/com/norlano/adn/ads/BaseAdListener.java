package com.norlano.adn.ads;

/**
 * Callbacks common to every ad format; they arrive on the main thread.
 */
public interface BaseAdListener
{
    void onAdLoaded(ODCAd ad);

    void onAdFailed(ODCAdError error);

    void onAdImpression(ODCAd ad);

    void onAdClicked(ODCAd ad);

    void onAdDismissed(ODCAd ad);
}
