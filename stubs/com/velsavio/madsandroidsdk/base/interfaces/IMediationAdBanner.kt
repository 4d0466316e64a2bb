// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// a banner ad.
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.base.BannerPosition

interface IMediationAdBanner : IMediationAd {
    fun setBannerPosition(bannerPosition: BannerPosition)
    fun setBannerSize(width: Float, height: Float)
    fun hideBanner()
}
