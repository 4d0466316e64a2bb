// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the outcome of startMediation.
package com.velsavio.madsandroidsdk.base.listener

interface IMediationManagerListener {
    fun onMediationInitialized()
    fun onMediationFailedToInitialize(reason: FailureReason, error: String)
}
