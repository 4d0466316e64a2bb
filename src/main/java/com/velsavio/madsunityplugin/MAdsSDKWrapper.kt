/*
 * Starts mediation and manages privacy settings for the SDK. The enum WrapperDataPolicy records
 * the privacy policy chosen most recently. startMediation reads that record when it builds the
 * SDK's initial policy, so a set...DataProtection call only reaches the start parameters if it
 * comes first. The setters also forward the flag to the SDK straight away. The other methods pass
 * their arguments straight to MAdsSDK.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.parameters.ContentRating
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import com.velsavio.madsunityplugin.utils.MAdsSDKWrapperUtils

import kotlin.jvm.JvmStatic

@Suppress("unused")
object MAdsSDKWrapper {

    /**
     * The enum holds mutable state shared by the whole process. After any setter call, exactly one
     * entry is enabled.
     */
    private enum class WrapperDataPolicy(var consent: Boolean = false, var enabled: Boolean = false) {
        GDPR(),
        /**
         * The consent default of true is never read, because setDataProtectionPolicy always
         * overwrites consent before enabling the entry.
         */
        DoNotSell(true);

        companion object {
            fun getDataProtectionPolicy(): DataProtectionPolicy {
                // With nothing enabled yet, this returns NoDataProtectionPolicy.
                return when (entries.firstOrNull { it.enabled }) {
                    GDPR -> DataProtectionPolicyGDPR(GDPR.consent)
                    DoNotSell -> DataProtectionPolicyDoNotSell(DoNotSell.consent)
                    null -> NoDataProtectionPolicy()
                }
            }

            fun setDataProtectionPolicy(dataProtectionPolicy: WrapperDataPolicy, consent: Boolean) {
                // Every flag is cleared before one is enabled. Calling setGDPR and then
                // setDoNotSell leaves only DoNotSell enabled, so the earlier GDPR choice is lost.
                entries.forEach { it.enabled = false }
                dataProtectionPolicy.enabled = true
                dataProtectionPolicy.consent = consent
            }
        }
    }

    @JvmStatic
    fun startMediation(sdkCallback: MAdsSDKInitialisationCallback, mediationId: Int, childrenPrivacy: Int, appKey: String?, contentRatingId: Int, interstitialPreload: Array<String>?, rewardPreload: Array<String>?, segmentName: String?, segments: Map<String, String>?): Boolean {
        val mediationManagerListener = object : IMediationManagerListener {
            override fun onMediationFailedToInitialize(reason: FailureReason, error: String) {
                // The failure text is the reason's enum name, then ": ", then the SDK's error
                // text.
                sdkCallback.onInitialisationFailed(reason.name + ": " + error)
            }

            override fun onMediationInitialized() {
                sdkCallback.onInitialisationCompleted()
            }
        }

        // Only 0 and 1 map to a flag. Any other value, such as -1 or 2, passes null.
        val childrenPrivacyProtection = when (childrenPrivacy) {
            0 -> false
            1 -> true
            else -> null
        }
        // Reads the policy at call time, so later privacy changes don't alter this start.
        val dataProtectionPolicy = WrapperDataPolicy.getDataProtectionPolicy()
        // An unknown mediation id returns false without calling the SDK.
        MAdsSDKWrapperUtils.MAdsWrapperMediation.getMediationById(mediationId)?.let {
            MAdsSDK.startMediation(it, dataProtectionPolicy, MediationInitParameters.Builder().setAppKey(appKey)
                .setChildrenPrivacyProtection(childrenPrivacyProtection)
                .setContentRating(ContentRating.getContentRatingFromId(contentRatingId))
                .setInterstitialPreloadEnabled(interstitialPreload?.toList())
                .setRewardedVideoPreloadEnabled(rewardPreload?.toList())
                .setSegment(segmentName, segments)
                .build(), mediationManagerListener)
            // True means the start was requested. The init outcome arrives later through
            // sdkCallback.
            return true
        }
        return false
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return MAdsSDK.isInitialized()
    }

    @JvmStatic
    fun setGDPRDataProtection(status: Boolean) {
        // Updates both the local record used by startMediation and the live SDK setting.
        WrapperDataPolicy.setDataProtectionPolicy(WrapperDataPolicy.GDPR, status)
        MAdsSDK.setGDPRDataProtectionPolicy(status)
    }

    @JvmStatic
    fun setDoNotSellDataProtection(status: Boolean) {
        WrapperDataPolicy.setDataProtectionPolicy(WrapperDataPolicy.DoNotSell, status)
        MAdsSDK.setDoNotSellDataProtectionPolicy(status)
    }

    @JvmStatic
    fun setUserId(userId: String) {
        MAdsSDK.setUserId(userId)
    }

    @JvmStatic
    fun setLoggingDebug(loggingEnabled: Boolean) {
        MAdsSDK.setLoggingDebug(loggingEnabled)
    }

    @JvmStatic
    fun setSegment(segmentName: String, segments: Map<String, String>) {
        MAdsSDK.setSegment(segmentName, segments)
    }

    @JvmStatic
    fun setTestMode(deviceIds: Array<String>) {
        // Converts the array to a list for the SDK.
        MAdsSDK.setTestMode(deviceIds.toList())
    }

    @JvmStatic
    fun showMediationDebugger() {
        MAdsSDK.showMediationDebugger()
    }

}
