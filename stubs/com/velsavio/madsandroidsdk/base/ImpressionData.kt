// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// what an impression earned.
package com.velsavio.madsandroidsdk.base

data class ImpressionData(val currency: String, val revenue: Double)
