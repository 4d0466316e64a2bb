/*
 * The rewarded counterpart of the interstitial interface; its load takes a listener that also
 * hears rewards.
 */
package com.norlano.adn.ads.rewarded;

import android.app.Activity;

import com.norlano.adn.ads.AdConfig;

public interface IRewardedAd
{
    boolean isValid();

    void loadAd(AdConfig config, RewardedAdListener listener);

    void showAd();

    void showAd(Activity activity);
}
