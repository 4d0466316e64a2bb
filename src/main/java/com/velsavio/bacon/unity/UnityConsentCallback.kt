package com.velsavio.bacon.unity

/**
 * Implemented on the Unity side; BaconWrapper reports each consent call's outcome to it.
 */
interface UnityConsentCallback {
    fun onConsentDialogLoaded()
    fun onConsentDialogFailed(code: Int, message: String)
    fun onRequestConsentFinished(consentGiven: Boolean)
    fun onRequestConsentFailed(code: Int, message: String)
    fun onManageConsentFinished(consentGiven: Boolean)
    fun onManageConsentFailed(code: Int, message: String)
}
