// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the settings of startMediation.
package com.velsavio.madsandroidsdk.parameters

data class MediationInitParameters(
    val appKey: String?,
    val childrenPrivacyProtection: Boolean?,
    val contentRating: ContentRating?,
    val interstitialPreload: List<String>?,
    val rewardedVideoPreload: List<String>?,
    val segmentName: String?,
    val segments: Map<String, String>?
) {
    class Builder {
        private var appKey: String? = null
        private var childrenPrivacyProtection: Boolean? = null
        private var contentRating: ContentRating? = null
        private var interstitialPreload: List<String>? = null
        private var rewardedVideoPreload: List<String>? = null
        private var segmentName: String? = null
        private var segments: Map<String, String>? = null

        fun setAppKey(appKey: String?) = apply { this.appKey = appKey }
        fun setChildrenPrivacyProtection(enabled: Boolean?) = apply { childrenPrivacyProtection = enabled }
        fun setContentRating(contentRating: ContentRating?) = apply { this.contentRating = contentRating }
        fun setInterstitialPreloadEnabled(adUnitIds: List<String>?) = apply { interstitialPreload = adUnitIds }
        fun setRewardedVideoPreloadEnabled(adUnitIds: List<String>?) = apply { rewardedVideoPreload = adUnitIds }
        fun setSegment(segmentName: String?, segments: Map<String, String>?) = apply {
            this.segmentName = segmentName
            this.segments = segments
        }

        fun build() = MediationInitParameters(appKey, childrenPrivacyProtection, contentRating,
            interstitialPreload, rewardedVideoPreload, segmentName, segments)
    }
}
