/*
 * Routes string-keyed ad calls to MAdsSDK ad objects. Each uniqueId packs a format code in its
 * first character and the ad unit id in the rest, and getPlacement turns that into an SDK ad
 * through getOrCreate. Every public method resolves its ad this way; for an empty id or an unknown
 * format code it returns false or does nothing. A new AdEventListener is passed on each resolve
 * and forwards SDK events to a single shared callback. That callback is set by createAd, so events
 * that arrive before createAd are dropped.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsunityplugin.utils.MAdsSDKWrapperUtils

import java.util.HashMap

import kotlin.jvm.JvmStatic

@Suppress("unused")
object MAdsAdsManagementWrapper {

    /* CALLBACK */
    private var mAdsAdsAdEventCallback: MAdsAdsAdEventCallback? = null

    /* AD INFORMATION */
    private fun getAdFormat(uniqueId: String): AdFormat? {
        if (uniqueId.isNotEmpty()) {
            // The format comes from the first character alone. For a uniqueId of "X1234", only 'X'
            // is looked up.
            return MAdsSDKWrapperUtils.MAdsWrapperAdFormat.getAdFormatFromCharId(uniqueId[0])
        }
        return null
    }

    private fun getAdUnitId(uniqueId: String): String {
        // The ad unit id is everything after the first character, so "X1234" gives "1234". A
        // one-character id yields an empty ad unit id.
        if (uniqueId.length > 1) {
            return uniqueId.substring(1, uniqueId.length)
        }
        return ""
    }

    /**
     * Returns null when the format can't be resolved. Otherwise it fetches or creates the SDK ad
     * for that format and unit, passing a listener bound to this uniqueId.
     */
    private fun getPlacement(uniqueId: String): IMediationAd? {
        return getAdFormat(uniqueId)?.let { adFormat ->
            val adUnitId = getAdUnitId(uniqueId)
            // The when has no else branch, so these three formats cover every AdFormat this code
            // accepts.
            when (adFormat) {
                AdFormat.Banner -> MAdsSDK.getOrCreateBannerAd(adUnitId, AdEventListener(uniqueId))
                AdFormat.Interstitial -> MAdsSDK.getOrCreateInterstitialAd(adUnitId, AdEventListener(uniqueId))
                AdFormat.RewardedVideo -> MAdsSDK.getOrCreateRewardedVideoAd(adUnitId, AdEventListener(uniqueId))
            }
        }
    }

    @JvmStatic
    fun isReady(uniqueId: String): Boolean {
        getPlacement(uniqueId)?.let {
            return it.isReady()
        }
        return false
    }

    @JvmStatic
    fun createAd(uniqueId: String, mAdsAdsAdEventCallback: MAdsAdsAdEventCallback) {
        this.mAdsAdsAdEventCallback = mAdsAdsAdEventCallback
        // The result is discarded. The call exists so the SDK ad gets created with its listener.
        getPlacement(uniqueId)
    }

    @JvmStatic
    fun loadAd(uniqueId: String): Boolean {
        getPlacement(uniqueId)?.let {
            it.loadAd(AdLoadParameters())
            return true
        }
        return false
    }

    @JvmStatic
    fun showAd(uniqueId: String, entryPointId: String?, options: HashMap<String, String>?): Boolean {
        getPlacement(uniqueId)?.let {
            // entryPointId may be null. The options map is handed to the SDK as the reward token.
            it.showAd(AdShowParameters.Builder().setEntryPointId(entryPointId).setRewardToken(options).build())
            return true
        }
        return false
    }

    @JvmStatic
    fun showBanner(uniqueId: String, entryPointId: String?, bannerPosition: Int, width: Float, height: Float): Boolean {
        (getPlacement(uniqueId) as? IMediationAdBanner)?.let {
            // An unknown position id leaves the banner's position unchanged, but the size below is
            // still applied.
            MAdsSDKWrapperUtils.MAdsWrapperBannerPosition.getBannerPositionById(bannerPosition)?.let { position ->
                it.setBannerPosition(position)
            }
            it.setBannerSize(width, height)
            // Resolves the placement again and shows it with no reward-token options.
            return showAd(uniqueId, entryPointId, null)
        }
        // Also reached when the uniqueId resolves to an ad that isn't a banner.
        return false
    }

    @JvmStatic
    fun hideBanner(uniqueId: String): Boolean {
        (getPlacement(uniqueId) as? IMediationAdBanner)?.let {
            it.hideBanner()
            return true
        }
        return false
    }

    @JvmStatic
    fun removeBanner(uniqueId: String): Boolean {
        // Unlike hideBanner, this doesn't check for a banner. It destroys any resolved ad and
        // reports true.
        getPlacement(uniqueId)?.let {
            it.destroyAd()
            return true
        }
        return false
    }

    @JvmStatic
    fun destroyAd(uniqueId: String) {
        // Same effect as removeBanner, but reports nothing back.
        getPlacement(uniqueId)?.destroyAd()
    }

    /**
     * One class implements all three listener interfaces, so the same type serves every format. It
     * stores the uniqueId and echoes it back to identify the ad.
     */
    private class AdEventListener(private val uniqueId: String) : IMediationAdEventListener,
        IMediationAdRewardedVideoEventListener, IMediationAdBannerEventListener {

        /* AD LOAD EVENT */
        override fun onAdLoaded(adInfo: MediationAdInfo) {
            mAdsAdsAdEventCallback?.onAdLoaded(uniqueId, adInfo.networkName)
        }

        override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
            // Only the error text goes to the callback; the ad info is dropped.
            mAdsAdsAdEventCallback?.onAdFailedToLoad(uniqueId, error)
        }

        /* AD SHOW EVENT */
        override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdShown(uniqueId, entryPointId, adInfo.networkName)
        }

        override fun onAdImpressionRegistered(
            adInfo: MediationAdInfo,
            impressionData: ImpressionData,
            entryPointId: String
        ) {
            // Currency and revenue come from the impression data, while the ad unit id comes from
            // the ad info.
            mAdsAdsAdEventCallback?.onAdImpressionRegistered(
                uniqueId,
                entryPointId,
                adInfo.networkName,
                impressionData.currency,
                impressionData.revenue,
                adInfo.adUnitId
            )
        }

        override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdClicked(uniqueId, entryPointId, adInfo.networkName)
        }

        override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdDismissed(uniqueId, entryPointId, adInfo.networkName)
        }

        override fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdShowFailed(uniqueId, entryPointId, adInfo.networkName, error)
        }

        /* VIDEO REWARD EVENT */
        override fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String) {
            // Passes the reward's product and amount through unchanged.
            mAdsAdsAdEventCallback?.onAdRewarded(uniqueId, entryPointId, adInfo.networkName, reward.product, reward.amount)
        }

        /* BANNER EVENT */
        override fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdExpanded(uniqueId, entryPointId, adInfo.networkName)
        }

        override fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdCollapsed(uniqueId, entryPointId, adInfo.networkName)
        }

    }
}
