// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the ad an event is about.
package com.velsavio.madsandroidsdk.base

data class MediationAdInfo(val networkName: String, val adUnitId: String)
