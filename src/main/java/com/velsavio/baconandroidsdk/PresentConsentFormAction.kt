/*
 * Presents the SDK's cached consent form. The form is read once into a local, so the null check
 * and the use see the same value. Without a form, it reports failure code 2.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity

internal class PresentConsentFormAction(
    private val sdk: BaconSDK,
    private val activity: Activity,
    private val onFailure: (ConsentResult.Failure) -> Unit,
    private val onSuccess: (ConsentResult.Success) -> Unit
) : () -> Unit {

    override fun invoke() {
        val consentForm = sdk.consentForm

        if (consentForm != null) {
            BaconSDK.presentConsentForm(consentForm, activity, onSuccess, onFailure)
        } else {
            onFailure(ConsentResult.Failure(2, "Failed loading form."))
        }
    }
}
