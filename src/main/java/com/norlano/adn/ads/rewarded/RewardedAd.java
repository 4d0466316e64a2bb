package com.norlano.adn.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.rewarded.RewardedAdImpl;

/**
 * Rewarded ad; all calls are delegated to the internal implementation.
 */
public class RewardedAd
        implements IRewardedAd
{
    /**
     * Internal implementation.
     **/
    private final IRewardedAd mAd;

    /**
     * Constructs a new instance of RewardedAd.
     *
     * @param context     the context in which the ad is being used
     * @param placementId the placement ID of the ad
     */
    public RewardedAd(@NonNull final Context context, @NonNull final String placementId)
    {
        // Created once and final, so each RewardedAd stays bound to the context and placement ID
        // given here. Use a new instance for another placement.
        mAd = new RewardedAdImpl(context, placementId);
    }

    /**
     * Returns whether the ad is valid or not.
     *
     * @return true if the ad is valid, false otherwise.
     */
    @Override
    public boolean isValid()
    {
        return mAd.isValid();
    }

    /**
     * Loads an ad with the given configuration and listener.
     *
     * @param config   the ad configuration
     * @param listener the ad event listener
     */
    @Override
    public void loadAd(AdConfig config, RewardedAdListener listener)
    {
        mAd.loadAd(config, listener);
    }

    /**
     * Shows the ad.
     */
    @Override
    public void showAd()
    {
        // Both showAd overloads forward unchanged, and the wrapper adds no checks before
        // delegating.
        mAd.showAd();
    }

    /**
     * Shows the ad with the given activity.
     *
     * @param activity the activity in which the ad is being shown
     */
    @Override
    public void showAd(Activity activity)
    {
        mAd.showAd(activity);
    }
}
