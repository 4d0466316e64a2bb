// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the events of a banner ad.
package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo

interface IMediationAdBannerEventListener : IMediationAdEventListener {
    fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String)
    fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String)
}
