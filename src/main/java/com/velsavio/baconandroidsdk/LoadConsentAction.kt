/*
 * Decides whether a consent form must be preloaded. If BaconSDK reports that consent is required,
 * loading goes to preloadConsentForm with the same callbacks. Otherwise consent is marked stored
 * and onLoaded runs at once.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.velsavio.oneringandroid.logger.LogLevel

internal class LoadConsentAction(
    private val activity: Activity,
    private val consentInformation: ConsentInformation,
    private val onLoaded: () -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit
) : () -> Unit {

    override fun invoke() {
        val isConsentRequired = BaconSDK.isConsentRequired(consentInformation)

        if (isConsentRequired) {
            BaconSDK.logger.log(LogLevel.DEBUG, "LoadConsent: Consent is required, preloading form.")
            BaconSDK.preloadConsentForm(
                activity,
                consentInformation,
                false,
                onLoaded,
                onFailure
            )
        } else {
            // Set before onLoaded so the callback already sees consent as stored.
            BaconSDK.consentStored = true
            BaconSDK.logger.log(LogLevel.DEBUG, "Loaded consent successfully, preload consent not required.")
            onLoaded()
        }
    }
}
