/*
 * Exposes the BaconSDK consent API as static methods for a Unity caller and forwards each call to
 * the SDK. Results come back as Int, Boolean or String values, or through a UnityConsentCallback.
 * The callback-based methods wrap the SDK's success and failure lambdas so that each outcome
 * reaches one callback method, and failures are reduced to a code and a message.
 */
package com.velsavio.bacon.unity

import android.app.Activity
import com.velsavio.baconandroidsdk.BaconSDK

object BaconWrapper {

    @JvmStatic
    fun setup(
        enableGoogleAd: Boolean,
    ) {
        BaconSDK.setup(enableGoogleAd)
    }

    @JvmStatic
    fun loadConsent(
        activity: Activity,
        loadCallback: UnityConsentCallback,
    ) {
        // The success lambda's argument is ignored, and only the failure's code and message reach
        // the callback.
        BaconSDK.loadConsent(
            activity = activity,
            onLoadSuccess = {
                loadCallback.onConsentDialogLoaded()
            },
            onLoadFailure = {
                loadCallback.onConsentDialogFailed(it.code, it.message)
            },
        )
    }

    @JvmStatic
    fun requestConsentIfRequired(
        activity: Activity,
        resultCallback: UnityConsentCallback,
    ) {
        // One callback object receives both outcomes, and on success only the consentGiven flag is
        // passed on.
        BaconSDK.requestConsentIfRequired(
            activity = activity,
            onRequestSuccess = {
                resultCallback.onRequestConsentFinished(it.consentGiven)
            },
            onRequestFailure = {
                resultCallback.onRequestConsentFailed(it.code, it.message)
            },
        )
    }

    @JvmStatic
    fun manageConsent(
        activity: Activity,
        resultCallback: UnityConsentCallback,
    ) {
        BaconSDK.manageConsent(
            activity = activity,
            onManageSuccess = {
                resultCallback.onManageConsentFinished(it.consentGiven)
            },
            onManageFailure = {
                resultCallback.onManageConsentFailed(it.code, it.message)
            }
        )
    }

    @JvmStatic
    fun getConsentValue(
        activity: Activity,
    ): Boolean = BaconSDK.getConsentValue(activity)

    @JvmStatic
    fun setTestDeviceGeography(
        activity: Activity,
        geography: Int,
    ) {
        BaconSDK.setTestDeviceGeography(activity, geography)
    }

    @JvmStatic
    fun setTestDeviceAdvertisingIdentifiers(
        activity: Activity,
        identifiers: Array<String>,
    ) {
        // toList copies the caller's array into the List the SDK call takes.
        BaconSDK.setTestDeviceAdvertisingIdentifiers(activity, identifiers.toList())
    }

    @JvmStatic
    fun getPrivacyOptionsRequirementStatus(
        activity: Activity
    ): Int =
        BaconSDK.getPrivacyOptionsRequirementStatus(activity).ordinal

    @JvmStatic
    fun getConsentStatus(
        activity: Activity
    ): Int =
        BaconSDK.getConsentStatus(activity).ordinal

    @JvmStatic
    fun getEncodedTCString(
        activity: Activity
    ): String =
        BaconSDK.getEncodedTCString(activity)
}
