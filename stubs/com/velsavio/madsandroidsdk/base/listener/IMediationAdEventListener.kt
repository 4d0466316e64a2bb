// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the events of an ad. entryPointId is empty when the show named none.
package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo

interface IMediationAdEventListener {
    fun onAdLoaded(adInfo: MediationAdInfo)
    fun onAdLoadFailed(adInfo: MediationAdInfo, error: String)
    fun onAdShown(adInfo: MediationAdInfo, entryPointId: String)
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData, entryPointId: String)
    fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String)
    fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String)
    fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String)
}
