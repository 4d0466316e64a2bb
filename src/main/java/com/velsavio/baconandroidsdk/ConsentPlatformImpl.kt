/*
 * Implements ConsentPlatform by passing each form and consent-information call straight to the
 * UserMessagingPlatform API, with no state or logic of its own. The two preference readers look up
 * stored values in the app's default SharedPreferences instead. They turn a missing or null value
 * into an empty string, so callers never receive null. hasPurposeConsents is the only method that
 * interprets what it reads.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentPlatformImpl : ConsentPlatform {
    override fun requestConsentInfoUpdate(consentInformation: ConsentInformation, activity: Activity, consentRequestParameters: ConsentRequestParameters, onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener) {
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters, onConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener)
    }

    override fun getConsentInformation(context: Context): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(context)
    }

    override fun getTcString(context: Context): String {
        // The elvis fallback covers getString's nullable return type.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", "") ?: ""
    }

    override fun showConsentForm(consentForm: ConsentForm, activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        consentForm.show(activity, onConsentFormDismissedListener)
    }

    override fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    override fun loadConsentForm(context: Context, successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener, failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener) {
        // Load results arrive asynchronously through the two listeners.
        UserMessagingPlatform.loadConsentForm(context, successListener, failureListener)
    }

    override fun loadAndShowConsentForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
        // The library decides whether a form is actually shown.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onConsentFormDismissedListener)
    }

    override fun getConsentStatus(consentInformation: ConsentInformation): Int {
        return consentInformation.consentStatus
    }

    override fun hasPurposeConsents(context: Context): Boolean {
        val purposeConsents = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("IABTCF_PurposeConsents", "") ?: ""
        // True only for a string of exactly 11 characters with no '0' in it. For example,
        // "11111111111" gives true. "11111111101" gives false, as does a 10-character string. A
        // missing value becomes an empty string and also gives false.
        return purposeConsents.length == 11 && !purposeConsents.contains("0")
    }

}
