// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the events of a rewarded video ad.
package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward

interface IMediationAdRewardedVideoEventListener : IMediationAdEventListener {
    fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String)
}
