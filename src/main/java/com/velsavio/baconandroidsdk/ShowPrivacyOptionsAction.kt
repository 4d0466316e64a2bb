/*
 * Shows the privacy options form and maps its dismissal to the caller's callbacks. A FormError is
 * logged and passed to onFailure with code 3. No error passes the activity to onSuccess.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel

internal class ShowPrivacyOptionsAction(
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit
) : () -> Unit {

    fun showPrivacyOptions() {
        // The listener is built on each call and captures this action's callbacks and activity.
        BaconSDK.consentPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener(
            onSuccess, activity, onFailure
        )
        )
    }

    override fun invoke() {
        showPrivacyOptions()
    }

    companion object {
        /**
         * Returns the dismissal lambda. Unlike ShowConsentFormAction, it leaves consentStored
         * unchanged on success.
         */
        private fun onConsentFormDismissedListener(
            onSuccess: (ConsentResult.Success) -> Unit,
            activity: Activity,
            onFailure: (ConsentResult.Failure) -> Unit
        ) = {
                formError: FormError? ->
            formError?.let { error ->
                BaconSDK.logger.log(
                    LogLevel.DEBUG,
                    "Error calling manage consent form, code: ${error.errorCode}, message: ${error.message}"
                )
                BaconSDK.invoke(onFailure, 3, error)
            } ?: run {
                BaconSDK.logger.log(LogLevel.DEBUG, "Manage consent form shown successfully.")
                BaconSDK.invoke(onSuccess, activity)
            }
        }
    }
}
