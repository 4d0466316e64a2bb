package com.norlano.adn.rewarded;

import android.content.Context;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.ads.rewarded.IRewardedAd;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.config.ControllerFactory;
import com.norlano.adn.interstitial.InterstitialAdImpl;
import com.norlano.adn.type.AdType;

/**
 * A fullscreen ad loaded in the rewarded format; showing works as for the interstitial, and the
 * listener also hears of the reward.
 */
public class RewardedAdImpl extends InterstitialAdImpl implements IRewardedAd {

    static {
        ControllerFactory.getInstance().register(AdType.REWARDVIDEOAD);
    }

    public RewardedAdImpl(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void loadAd(AdConfig config, RewardedAdListener listener) {
        listenerProxy.setDelegate(listener);
        adLoader.requestAds(config, ODCAdFormat.REWARDED, this);
    }
}
