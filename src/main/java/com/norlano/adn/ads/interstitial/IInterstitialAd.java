/*
 * What an interstitial ad offers the app: loading with a listener, a validity check and two show
 * calls.
 */
package com.norlano.adn.ads.interstitial;

import android.app.Activity;

import com.norlano.adn.ads.AdConfig;

public interface IInterstitialAd
{
    boolean isValid();

    void loadAd(AdConfig config, InterstitialAdListener listener);

    void showAd();

    void showAd(Activity activity);
}
