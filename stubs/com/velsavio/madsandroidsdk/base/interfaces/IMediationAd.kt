// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// an ad of one unit id.
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

interface IMediationAd {
    fun isReady(): Boolean
    fun loadAd(adLoadParameters: AdLoadParameters)
    fun showAd(adShowParameters: AdShowParameters)
    fun destroyAd()
}
