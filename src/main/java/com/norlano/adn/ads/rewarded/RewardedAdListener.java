package com.norlano.adn.ads.rewarded;

import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.interstitial.InterstitialAdListener;

/**
 * A rewarded ad reports the interstitial callbacks plus the reward.
 */
public interface RewardedAdListener extends InterstitialAdListener
{
    void onUserEarnedReward(ODCAd ad, RewardItem reward);
}
