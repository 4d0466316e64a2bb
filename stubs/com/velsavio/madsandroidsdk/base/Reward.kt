// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// what a rewarded ad grants.
package com.velsavio.madsandroidsdk.base

data class Reward(val product: String, val amount: Double)
