// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// its entry point. No ad network answers here: a load after a started mediation makes the ad
// ready; a show plays it through (shown, impression, then for a full-screen ad the reward of a
// rewarded video and the dismissal), each event naming the started mediation, the unit id and the
// show's entry point. No auction runs, so an impression earns 0.0 USD, and no viewer taps the ad.
// showMediationDebugger writes what the SDK was given to android.util.Log (tag "MAdsSDK").
package com.velsavio.madsandroidsdk

import android.util.Log
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.BannerPosition
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.Mediation
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAd
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy

object MAdsSDK {
    private var initialized = false
    private var mediation: Mediation? = null
    private var dataProtectionPolicy: DataProtectionPolicy = NoDataProtectionPolicy()
    private var initParameters: MediationInitParameters? = null
    private var userId: String? = null
    private var loggingDebug = false
    private var segment: String? = null
    private var testDeviceIds = emptyList<String>()
    private val ads = LinkedHashMap<Pair<AdFormat, String>, Ad>()

    fun getOrCreateBannerAd(adUnitId: String, listener: IMediationAdBannerEventListener): IMediationAdBanner =
        ads.getOrPut(AdFormat.Banner to adUnitId) { BannerAd(adUnitId, listener) } as IMediationAdBanner

    fun getOrCreateInterstitialAd(adUnitId: String, listener: IMediationAdEventListener): IMediationAd =
        ads.getOrPut(AdFormat.Interstitial to adUnitId) { Ad(AdFormat.Interstitial, adUnitId, listener) }

    fun getOrCreateRewardedVideoAd(adUnitId: String, listener: IMediationAdRewardedVideoEventListener): IMediationAd =
        ads.getOrPut(AdFormat.RewardedVideo to adUnitId) { Ad(AdFormat.RewardedVideo, adUnitId, listener) }

    fun startMediation(
        mediation: Mediation,
        dataProtectionPolicy: DataProtectionPolicy,
        parameters: MediationInitParameters,
        listener: IMediationManagerListener
    ) {
        this.mediation = mediation
        this.dataProtectionPolicy = dataProtectionPolicy
        initParameters = parameters
        initialized = !parameters.appKey.isNullOrEmpty()
        if (initialized) {
            listener.onMediationInitialized()
        } else {
            listener.onMediationFailedToInitialize(FailureReason.INVALID_APP_KEY, "The app key is empty.")
        }
    }

    fun isInitialized(): Boolean = initialized

    fun setGDPRDataProtectionPolicy(consent: Boolean) {
        dataProtectionPolicy = DataProtectionPolicyGDPR(consent)
    }

    fun setDoNotSellDataProtectionPolicy(consent: Boolean) {
        dataProtectionPolicy = DataProtectionPolicyDoNotSell(consent)
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun setLoggingDebug(enabled: Boolean) {
        loggingDebug = enabled
    }

    fun setSegment(segmentName: String, segments: Map<String, String>) {
        segment = "$segmentName $segments"
    }

    fun setTestMode(deviceIds: List<String>) {
        testDeviceIds = deviceIds
    }

    fun showMediationDebugger() {
        Log.i("MAdsSDK", "mediation=$mediation initialized=$initialized policy=$dataProtectionPolicy\n" +
            "parameters=$initParameters\n" +
            "userId=$userId loggingDebug=$loggingDebug segment=$segment testDeviceIds=$testDeviceIds\n" +
            "ads=${ads.values}")
    }

    private open class Ad(
        private val format: AdFormat,
        private val adUnitId: String,
        private val listener: IMediationAdEventListener
    ) : IMediationAd {
        protected var ready = false

        override fun isReady(): Boolean = ready

        override fun loadAd(adLoadParameters: AdLoadParameters) {
            val error = if (!initialized) "The mediation is not initialized."
                else if (adUnitId.isEmpty()) "The ad unit id is empty." else null
            ready = error == null
            if (error == null) listener.onAdLoaded(info()) else listener.onAdLoadFailed(info(), error)
        }

        override fun showAd(adShowParameters: AdShowParameters) {
            val entryPointId = adShowParameters.entryPointId ?: ""
            if (!ready) {
                listener.onAdShowFailed(info(), "The ad is not loaded.", entryPointId)
                return
            }
            listener.onAdShown(info(), entryPointId)
            listener.onAdImpressionRegistered(info(), ImpressionData("USD", 0.0), entryPointId)
            played(adShowParameters, entryPointId)
        }

        /** A full-screen ad is used up once played through; the viewer closes it. */
        protected open fun played(adShowParameters: AdShowParameters, entryPointId: String) {
            if (format == AdFormat.RewardedVideo) {
                val token = adShowParameters.rewardToken
                val reward = Reward(token?.get("product") ?: "", token?.get("amount")?.toDoubleOrNull() ?: 0.0)
                (listener as IMediationAdRewardedVideoEventListener).onAdRewarded(info(), reward, entryPointId)
            }
            ready = false
            listener.onAdDismissed(info(), entryPointId)
        }

        override fun destroyAd() {
            ready = false
            ads.values.remove(this)
        }

        protected fun info() = MediationAdInfo(mediation?.name ?: "", adUnitId)

        override fun toString() = "$format:$adUnitId ready=$ready"
    }

    private class BannerAd(adUnitId: String, listener: IMediationAdBannerEventListener) :
        Ad(AdFormat.Banner, adUnitId, listener), IMediationAdBanner {
        private var position = BannerPosition.Bottom
        private var size = "0.0x0.0"
        private var visible = false

        override fun played(adShowParameters: AdShowParameters, entryPointId: String) {
            visible = true
        }

        override fun setBannerPosition(bannerPosition: BannerPosition) {
            position = bannerPosition
        }

        override fun setBannerSize(width: Float, height: Float) {
            size = "${width}x$height"
        }

        override fun hideBanner() {
            visible = false
        }

        override fun toString() = super.toString() + " position=$position size=$size visible=$visible"
    }
}
