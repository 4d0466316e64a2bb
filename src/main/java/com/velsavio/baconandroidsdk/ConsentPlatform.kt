/*
 * Declares the consent operations the SDK needs: fetching and refreshing consent information,
 * loading and showing consent and privacy-option forms, and reading stored consent values.
 * ShowConsentFormAction and ShowPrivacyOptionsAction reach forms through BaconSDK.consentPlatform,
 * so any implementation of this interface serves them. The ConsentInformation returned by
 * getConsentInformation is what requestConsentInfoUpdate and getConsentStatus then work on.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

interface ConsentPlatform {
    fun loadConsentForm(context: Context, successListener: UserMessagingPlatform.OnConsentFormLoadSuccessListener, failureListener: UserMessagingPlatform.OnConsentFormLoadFailureListener)
    fun loadAndShowConsentForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener)
    fun showConsentForm(consentForm: ConsentForm, activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener)
    fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener)
    fun getConsentInformation(context: Context): ConsentInformation
    /**
     * Returns the stored consent string, never null.
     */
    fun getTcString(context: Context): String
    fun requestConsentInfoUpdate(consentInformation: ConsentInformation, activity: Activity, consentRequestParameters: ConsentRequestParameters, onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener)
    fun getConsentStatus(consentInformation: ConsentInformation): Int
    fun hasPurposeConsents(context: Context): Boolean
}
