/*
 * Declares the per-ad events that MAdsAdsManagementWrapper forwards. Each event carries the
 * caller's uniqueId so one receiver can tell ads apart, and adSource carries the mediating network
 * name taken from the SDK's ad info.
 */
package com.velsavio.madsunityplugin

interface MAdsAdsAdEventCallback {
    fun onAdLoaded(uniqueId: String, adSource: String)
    fun onAdShown(uniqueId: String, entryPoint: String?, adSource: String)
    fun onAdRewarded(uniqueId: String, entryPoint: String?, adSource: String, product: String, amount: Double)
    fun onAdImpressionRegistered(uniqueId: String, entryPoint: String?, adSource: String, currency: String, revenue: Double, adUnitId: String?)
    fun onAdClicked(uniqueId: String, entryPoint: String?, adSource: String)
    /**
     * Load failures carry only the uniqueId and the error text. No entry point or ad source is
     * passed, unlike the show-time events.
     */
    fun onAdFailedToLoad(uniqueId: String, error: String)
    fun onAdShowFailed(uniqueId: String, entryPoint: String?, adSource: String, error: String)
    fun onAdDismissed(uniqueId: String, entryPoint: String?, adSource: String)
    fun onAdExpanded(uniqueId: String, entryPoint: String?, adSource: String)
    fun onAdCollapsed(uniqueId: String, entryPoint: String?, adSource: String)
}
