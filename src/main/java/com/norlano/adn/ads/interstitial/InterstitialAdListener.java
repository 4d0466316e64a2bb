/*
 * Interstitial callbacks are exactly the ones every ad format shares.
 */
package com.norlano.adn.ads.interstitial;

import com.norlano.adn.ads.BaseAdListener;

public interface InterstitialAdListener extends BaseAdListener
{
}
