/*
 * Shows an already loaded consent form through BaconSDK.consentPlatform and turns the dismissal
 * result into calls to the caller's callbacks. invoke and presentForm do the same thing. The
 * listener receives a FormError. A non-null error is logged and reported as failure code 3. A null
 * error marks consent stored on the SDK instance and reports success with the activity.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel

internal class ShowConsentFormAction(
    private val sdk: BaconSDK,
    private val consentForm: ConsentForm,
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit
) : () -> Unit {

    fun presentForm() {
        BaconSDK.consentPlatform.showConsentForm(consentForm, activity) { formError ->
            handleFormPresented(sdk, onSuccess, activity, onFailure, formError)
        }
    }

    override fun invoke() {
        presentForm()
    }

    companion object {
        private fun handleFormPresented(
            sdk: BaconSDK,
            onSuccess: (ConsentResult.Success) -> Unit,
            activity: Activity,
            onFailure: (ConsentResult.Failure) -> Unit,
            formError: FormError?
        ) {
            formError?.let { error ->
                BaconSDK.logger.log(
                    LogLevel.DEBUG,
                    "Consent form show error: Code: ${error.errorCode}, message: ${error.message}"
                )
                BaconSDK.invoke(onFailure, 3, error)
            } ?: run {
                // Set before onSuccess so the success path already sees consent as stored.
                sdk.consentStored = true
                BaconSDK.logger.log(LogLevel.DEBUG, "Consent form successfully presented.")
                BaconSDK.invoke(onSuccess, activity)
            }
        }
    }
}
