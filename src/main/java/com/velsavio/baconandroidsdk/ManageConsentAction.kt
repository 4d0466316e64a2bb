/*
 * Opens consent management. It reuses the form cached on BaconSDK when one exists. Otherwise it
 * falls back to a path that loads and shows the form itself with the given consent information.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentInformation

internal class ManageConsentAction(
    private val activity: Activity,
    private val consentInformation: ConsentInformation,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (BaconSDK.consentForm != null) {
            BaconSDK.manageConsentDirectly(activity, onSuccess, onFailure)
        } else {
            BaconSDK.manageConsentLoadAndShowManually(activity, consentInformation, onSuccess, onFailure)
        }
    }
}
