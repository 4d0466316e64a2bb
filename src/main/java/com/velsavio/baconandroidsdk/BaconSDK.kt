/*
 * Runs a consent flow over the UMP consent API. loadConsent builds debug settings from the stored
 * test geography and ids, requests a consent information update, and on success runs
 * LoadConsentAction. requestConsentIfRequired either reports the stored choice at once or presents
 * the form through PresentConsentFormAction, and manageConsent hands over to ManageConsentAction.
 * The internal helpers load the form into consentForm, show it, and turn platform errors into
 * ConsentResult.Failure with a numeric code. consentStored, consentForm and the test settings live
 * in this object and are shared by every call.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger
import kotlinx.coroutines.MainScope

/**
 * The consent SDK. It creates and runs the action classes and reaches the consent platform only
 * through [consentPlatform].
 */
object BaconSDK {

    internal val stateLock = Any()
    internal var state = SdkState.NOT_SET_UP
    internal val scope = MainScope()
    internal val logger = Logger("BaconSDK")
    /**
     * Every consent API call made in this object goes through this one instance.
     */
    internal val consentPlatform: ConsentPlatform = ConsentPlatformImpl()

    /** The user's choice is stored, or no choice is needed: no form has to be shown. */
    internal var consentStored = false
    /**
     * Kept across calls so that a later request can show it without loading it again; a reload
     * replaces it.
     */
    internal var consentForm: ConsentForm? = null

    /** Debug settings for the next consent information request. */
    private var testDeviceGeography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
    /**
     * Hashed ids added to the debug settings at each later loadConsent.
     */
    private var testDeviceIdentifiers = emptyList<String>()

    fun setup(enableGoogleAd: Boolean) {
        // Builds the action and invokes it at once; the lambda passed in only logs the flag.
        SetupConsentAction {
            logger.log(LogLevel.DEBUG, "Setup finished, Google ads enabled: $enableGoogleAd")
        }()
    }

    fun loadConsent(
        activity: Activity,
        onLoadSuccess: () -> Unit,
        onLoadFailure: (ConsentResult.Failure) -> Unit
    ) {
        // Built from whatever the test setters last stored; with the defaults, geography debugging
        // is off and no test ids are added.
        val debugSettings = ConsentDebugSettings.Builder(activity).setDebugGeography(testDeviceGeography)
        testDeviceIdentifiers.forEach { debugSettings.addTestDeviceHashedId(it) }
        val parameters = ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings.build()).build()
        val consentInformation = consentPlatform.getConsentInformation(activity)
        // LoadConsentAction runs only in the success callback, after the consent information has
        // been updated.
        consentPlatform.requestConsentInfoUpdate(consentInformation, activity, parameters, {
            LoadConsentAction(activity, consentInformation, onLoadSuccess, onLoadFailure)()
        }, { error ->
            logger.log(LogLevel.DEBUG, "Consent info update failed: ${error.errorCode}, ${error.message}")
            // Failure code 1 marks a failed information update, as opposed to 2 for a failed form
            // load.
            invoke(onLoadFailure, 1, error)
        })
    }

    /**
     * Shows the loaded form unless the choice is already stored (or not needed), in which case the
     * stored value is reported at once.
     */
    fun requestConsentIfRequired(
        activity: Activity,
        onRequestSuccess: (ConsentResult.Success) -> Unit,
        onRequestFailure: (ConsentResult.Failure) -> Unit
    ) {
        val onSuccess = ConsentSuccessHandler(onRequestSuccess)
        if (consentStored) {
            // No form is needed here: the current consent value is read from the platform and
            // reported at once.
            invoke(onSuccess, activity)
        } else {
            PresentConsentFormAction(this, activity, onRequestFailure, onSuccess)()
        }
    }

    fun manageConsent(
        activity: Activity,
        onManageSuccess: (ConsentResult.Success) -> Unit,
        onManageFailure: (ConsentResult.Failure) -> Unit
    ) {
        val consentInformation = consentPlatform.getConsentInformation(activity)
        // No consent information update is requested here, unlike in loadConsent.
        ManageConsentAction(activity, consentInformation, ConsentSuccessHandler(onManageSuccess), onManageFailure)()
    }

    fun getConsentValue(activity: Activity): Boolean = consentPlatform.hasPurposeConsents(activity)

    fun setTestDeviceGeography(activity: Activity, geography: Int) {
        // Takes effect at the next loadConsent; the activity is not read.
        testDeviceGeography = geography
    }

    fun setTestDeviceAdvertisingIdentifiers(activity: Activity, identifiers: List<String>) {
        // Replaces the whole list, so an empty list adds no test ids.
        testDeviceIdentifiers = identifiers
    }

    /**
     * Maps by enum name, so valueOf throws IllegalArgumentException for any platform value that
     * PrivacyOptionsStatus lacks.
     */
    fun getPrivacyOptionsRequirementStatus(activity: Activity): PrivacyOptionsStatus =
        PrivacyOptionsStatus.valueOf(consentPlatform.getConsentInformation(activity).privacyOptionsRequirementStatus.name)

    fun getConsentStatus(activity: Activity): ConsentStatus =
        when (consentPlatform.getConsentStatus(consentPlatform.getConsentInformation(activity))) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> ConsentStatus.NOT_REQUIRED
            ConsentInformation.ConsentStatus.REQUIRED -> ConsentStatus.REQUIRED
            // Any other platform value, UNKNOWN included, becomes UNKNOWN.
            ConsentInformation.ConsentStatus.OBTAINED -> ConsentStatus.OBTAINED
            else -> ConsentStatus.UNKNOWN
        }

    fun getEncodedTCString(activity: Activity): String = consentPlatform.getTcString(activity)

    /**
     * Only REQUIRED counts, so NOT_REQUIRED, OBTAINED and UNKNOWN all give false.
     */
    internal fun isConsentRequired(consentInformation: ConsentInformation): Boolean =
        consentPlatform.getConsentStatus(consentInformation) == ConsentInformation.ConsentStatus.REQUIRED

    /**
     * Loads the form and keeps it in [consentForm]. Without [reload], a form that is already loaded
     * is kept.
     */
    internal fun preloadConsentForm(
        activity: Activity,
        consentInformation: ConsentInformation,
        reload: Boolean,
        onLoaded: () -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        // Example: with reload false and a form already held, onLoaded runs at once and no
        // platform call is made.
        if (!reload && consentForm != null) {
            onLoaded()
            return
        }
        consentPlatform.loadConsentForm(activity, { form ->
            consentForm = form
            // consentForm is replaced before onLoaded runs, so the callback finds the new form
            // there.
            logger.log(LogLevel.DEBUG, "Consent form loaded, status: ${consentPlatform.getConsentStatus(consentInformation)}")
            onLoaded()
        }, { error ->
            logger.log(LogLevel.DEBUG, "Consent form load failed: ${error.errorCode}, ${error.message}")
            // Code 2 marks a failed form load.
            invoke(onFailure, 2, error)
        })
    }

    internal fun manageConsentDirectly(
        activity: Activity,
        onSuccess: (ConsentResult.Success) -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        ShowPrivacyOptionsAction(activity, onSuccess, onFailure)()
    }

    internal fun manageConsentLoadAndShowManually(
        activity: Activity,
        consentInformation: ConsentInformation,
        onSuccess: (ConsentResult.Success) -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        // reload true forces a fresh form, so the action presents a newly loaded form rather than
        // the held one.
        preloadConsentForm(activity, consentInformation, true, {
            PresentConsentFormAction(this, activity, onFailure, onSuccess)()
        }, onFailure)
    }

    internal fun presentConsentForm(
        consentForm: ConsentForm,
        activity: Activity,
        onSuccess: (ConsentResult.Success) -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        ShowConsentFormAction(this, consentForm, activity, onSuccess, onFailure)()
    }

    internal fun invoke(onFailure: (ConsentResult.Failure) -> Unit, code: Int, error: FormError) {
        // Only the FormError's message is kept; its own error code is replaced by the given code.
        onFailure(ConsentResult.Failure(code, error.message))
    }

    /** Reports success with the consent that the last form stored. */
    internal fun invoke(onSuccess: (ConsentResult.Success) -> Unit, activity: Activity) {
        // Reads the value from the platform at call time instead of relying on consentStored.
        onSuccess(ConsentResult.Success(getConsentValue(activity)))
    }
}
