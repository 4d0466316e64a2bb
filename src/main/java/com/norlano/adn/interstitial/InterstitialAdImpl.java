/*
 * Loads one interstitial through an AdRequestManager bound to the placement and shows it at most
 * once in a FullscreenPresenter. onSuccess stores the first result and its load time. show then
 * requires a loaded AdUnitConfig that is neither consumed nor expired, and otherwise reports a
 * lifecycle error through the listener proxy. Every callback to the app goes through
 * AdListenerProxy, so it arrives on the main thread.
 */
package com.norlano.adn.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.ads.interstitial.IInterstitialAd;
import com.norlano.adn.ads.interstitial.InterstitialAdListener;
import com.norlano.adn.config.ControllerFactory;
import com.norlano.adn.fullscreen.FullscreenPresenter;
import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.request2.AdErrors;
import com.norlano.adn.request2.AdRequestListener;
import com.norlano.adn.request2.AdRequestManager;
import com.norlano.adn.request2.AdInternalError;
import com.norlano.adn.response.AdResponse;
import com.norlano.adn.type.AdType;
import com.norlano.adn.util.AdExpiry;

import java.util.List;

public class InterstitialAdImpl implements IInterstitialAd, AdRequestListener {
    public final AdListenerProxy listenerProxy = new AdListenerProxy();

    static {
        // Runs once when the class is initialized, before any instance exists.
        ControllerFactory.getInstance().register(AdType.UNIFIED_INTERSTITIAL_FULLSCREEN);
    }

    public final Context context;
    public final String placementId;
    public final AdRequestManager adLoader;
    public AdResponse loadedAd;
    /**
     * Reset by each successful load, set by the first show attempt that passes the load and
     * consumed checks.
     */
    public boolean adConsumed = false;
    public long loadTimeMillis = 0;

    public InterstitialAdImpl(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.adLoader = AdRequestManager.create(placementId);
    }

    public final void show(Context context) {
        AdResponse ad = loadedAd;
        if (!(ad instanceof AdUnitConfig)) {
            listenerProxy.onAdFailed(AdErrors.fromCode(AdErrors.LIFE_CYCLE_ERROR_LOAD_FIRST).toAdError());
            return;
        }
        if (adConsumed) {
            listenerProxy.onAdFailed(AdErrors.fromCode(AdErrors.LIFE_CYCLE_ERROR_SHOWN).toAdError());
            return;
        }
        // Consumed before the expiry check, so after an expired attempt show fails again until a
        // new load.
        adConsumed = true;
        AdUnitConfig adUnitConfig = (AdUnitConfig) ad;
        if (AdExpiry.isExpired(adUnitConfig, loadTimeMillis)) {
            listenerProxy.onAdFailed(AdErrors.fromCode(AdErrors.LIFE_CYCLE_ERROR_EXPIRED).toAdError());
            return;
        }
        // The presenter reports dismiss, click and reward through this proxy.
        adUnitConfig.adListener = listenerProxy;
        new FullscreenPresenter(adUnitConfig).show(context);
    }

    @Override
    public boolean isValid() {
        AdResponse ad = loadedAd;
        if (!(ad instanceof AdUnitConfig)) {
            return false;
        }
        if (adConsumed) {
            return false;
        }
        return !AdExpiry.isExpired((AdUnitConfig) ad, loadTimeMillis);
    }

    @Override
    public void loadAd(AdConfig config, InterstitialAdListener listener) {
        // The delegate is set before the request so load results reach it.
        listenerProxy.setDelegate(listener);
        adLoader.requestAds(config, ODCAdFormat.INTERSTITIAL, this);
    }

    @Override
    public void showAd() {
        show(context);
    }

    @Override
    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    public void onSuccess(List result) {
        // Uses only the first entry: its first element is reported as the loaded ad and its second
        // is kept for showing; an empty list makes get(0) throw.
        Pair adInfo = (Pair) result.get(0);
        loadedAd = (AdResponse) adInfo.second;
        adConsumed = false;
        loadTimeMillis = System.currentTimeMillis();
        listenerProxy.onAdLoaded((ODCAd) adInfo.first);
    }

    @Override
    public void onError(AdInternalError error) {
        listenerProxy.onAdFailed(error.toAdError());
    }
}
