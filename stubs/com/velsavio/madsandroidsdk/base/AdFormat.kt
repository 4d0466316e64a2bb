// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the ad formats.
package com.velsavio.madsandroidsdk.base

enum class AdFormat { Banner, Interstitial, RewardedVideo }
