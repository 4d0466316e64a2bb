package com.norlano.adn.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.interstitial.InterstitialAdImpl;

/**
 * Interstitial ad; all calls are delegated to the internal implementation.
 */
public class InterstitialAd
        implements IInterstitialAd
{
    /**
     * Every public method forwards here unchanged; this wrapper holds no state of its own.
     */
    private final IInterstitialAd mInterstitialAdImpl;

    /**
     * Constructs a new instance of InterstitialAd.
     *
     * @param context     The context in which the ad will be displayed.
     * @param placementId The ID of the ad placement.
     */
    public InterstitialAd(@NonNull final Context context, @NonNull final String placementId)
    {
        // Created once and final, so each wrapper stays bound to the context and placement ID
        // given here.
        mInterstitialAdImpl = new InterstitialAdImpl(context, placementId);
    }

    @Override
    public boolean isValid()
    {
        return mInterstitialAdImpl.isValid();
    }

    @Override
    public void loadAd(AdConfig config, InterstitialAdListener listener)
    {
        mInterstitialAdImpl.loadAd(config, listener);
    }

    @Override
    public void showAd()
    {
        mInterstitialAdImpl.showAd();
    }

    @Override
    public void showAd(Activity activity)
    {
        mInterstitialAdImpl.showAd(activity);
    }
}
