/*
 * Forwards ad callbacks to a replaceable InterstitialAdListener, posting each one to the main
 * thread through MainThread.post. The delegate is read when the posted task runs, not when the
 * event arrives, so a later setDelegate still decides who receives it, and a null delegate drops
 * the event. Because it implements RewardedAdListener, FullscreenPresenter's instanceof check
 * passes and reward events reach it.
 */
package com.norlano.adn.interstitial;

import com.norlano.adn.ads.BaseAdListener;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdError;
import com.norlano.adn.ads.interstitial.InterstitialAdListener;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.concurrent.MainThread;

public class AdListenerProxy implements RewardedAdListener {
    /**
     * Set by loadAd; while it is null, every forwarded event is dropped.
     */
    public InterstitialAdListener delegate;

    public void setDelegate(InterstitialAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdClicked(final ODCAd ad) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Local copy so the null check and the call see the same delegate.
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate != null) {
                    delegate.onAdClicked(ad);
                }
            }
        });
    }

    @Override
    public void onAdDismissed(final ODCAd ad) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate != null) {
                    delegate.onAdDismissed(ad);
                }
            }
        });
    }

    @Override
    public void onAdFailed(final ODCAdError error) {
        // Also used by InterstitialAdImpl for its show-time lifecycle errors.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate != null) {
                    delegate.onAdFailed(error);
                }
            }
        });
    }

    @Override
    public void onAdImpression(final ODCAd ad) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate != null) {
                    delegate.onAdImpression(ad);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(final ODCAd ad) {
        // Reached from InterstitialAdImpl.onSuccess after the loaded ad is stored.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate != null) {
                    delegate.onAdLoaded(ad);
                }
            }
        });
    }

    /**
     * Reaches only a delegate that is a RewardedAdListener.
     */
    @Override
    public void onUserEarnedReward(final ODCAd ad, final RewardItem reward) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener delegate = AdListenerProxy.this.delegate;
                if (delegate instanceof RewardedAdListener) {
                    ((RewardedAdListener) delegate).onUserEarnedReward(ad, reward);
                }
            }
        });
    }
}
