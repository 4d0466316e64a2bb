/*
 * Tests BaconWrapper, which loads, requests and manages consent through BaconSDK and reports to a
 * UnityConsentCallback. Each callback appends a tagged string to calls, with the error code on
 * failures, so a test checks both which callbacks ran and in what order. load sets a debug
 * geography, loads the form and idles the main looper. choose clicks a button on the latest
 * AlertDialog and idles again.
 */
package com.velsavio.bacon.unity

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import com.google.android.ump.ConsentDebugSettings.DebugGeography
import com.velsavio.baconandroidsdk.BaconSDK
import com.velsavio.baconandroidsdk.ConsentStatus
import com.velsavio.baconandroidsdk.PrivacyOptionsStatus
import com.velsavio.baconandroidsdk.SdkState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BaconWrapperTest {
    private lateinit var activity: Activity
    private val calls = mutableListOf<String>()
    private val unity = object : UnityConsentCallback {
        override fun onConsentDialogLoaded() { calls += "loaded" }
        override fun onConsentDialogFailed(code: Int, message: String) { calls += "loadFailed $code" }
        override fun onRequestConsentFinished(consentGiven: Boolean) { calls += "request $consentGiven" }
        override fun onRequestConsentFailed(code: Int, message: String) { calls += "requestFailed $code" }
        override fun onManageConsentFinished(consentGiven: Boolean) { calls += "manage $consentGiven" }
        override fun onManageConsentFailed(code: Int, message: String) { calls += "manageFailed $code" }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These fields are set on BaconSDK itself, not on an instance, so without this reset they
        // would carry over between tests.
        BaconSDK.state = SdkState.NOT_SET_UP
        BaconSDK.consentForm = null
        BaconSDK.consentStored = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun load(geography: Int) {
        BaconWrapper.setTestDeviceGeography(activity, geography)
        BaconWrapper.loadConsent(activity, unity)
        idle()
    }

    private fun choose(button: Int) {
        // getLatestAlertDialog gives the last dialog shown, so this throws if no form was shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    @Test
    fun setupSetsTheSdkUp() {
        BaconWrapper.setup(true)
        idle()
        assertEquals(SdkState.SETUP, BaconSDK.state)
    }

    @Test
    fun eeaUserLoadsRequestsAndManagesConsent() {
        BaconWrapper.setTestDeviceAdvertisingIdentifiers(activity, arrayOf("test-device"))
        load(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        // Statuses come back as the enum's ordinal.
        assertEquals(ConsentStatus.REQUIRED.ordinal, BaconWrapper.getConsentStatus(activity))

        BaconWrapper.requestConsentIfRequired(activity, unity)
        // The positive button is expected to give consent, reported as "request true"; the
        // negative one later gives "manage false".
        choose(AlertDialog.BUTTON_POSITIVE)
        assertTrue(BaconWrapper.getConsentValue(activity))
        assertEquals(ConsentStatus.OBTAINED.ordinal, BaconWrapper.getConsentStatus(activity))
        assertEquals(PrivacyOptionsStatus.REQUIRED.ordinal, BaconWrapper.getPrivacyOptionsRequirementStatus(activity))
        assertEquals("stand-in:consent", BaconWrapper.getEncodedTCString(activity))

        BaconWrapper.manageConsent(activity, unity)
        choose(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(BaconWrapper.getConsentValue(activity))
        assertEquals(listOf("loaded", "request true", "manage false"), calls)
    }

    @Test
    fun manageWithoutLoadedFormLoadsAndShowsIt() {
        load(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        // Dropping the loaded form makes manageConsent load it again. The expected list still
        // holds only one "loaded", so that reload is expected not to call onConsentDialogLoaded.
        BaconSDK.consentForm = null
        BaconWrapper.manageConsent(activity, unity)
        choose(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("loaded", "manage true"), calls)
    }

    @Test
    fun outsideEeaConsentIsNotRequired() {
        load(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
        assertEquals(ConsentStatus.NOT_REQUIRED.ordinal, BaconWrapper.getConsentStatus(activity))
        assertEquals(PrivacyOptionsStatus.NOT_REQUIRED.ordinal, BaconWrapper.getPrivacyOptionsRequirementStatus(activity))
        BaconWrapper.requestConsentIfRequired(activity, unity)
        idle()
        BaconWrapper.manageConsent(activity, unity)
        // Outside the EEA no dialog is shown: the request finishes with false and managing fails
        // with code 2.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("loaded", "request false", "manageFailed 2"), calls)
    }

    @Test
    fun failuresReachUnityWithTheirCodes() {
        // Expected codes: 2 for a request before any load, 1 for a load with geography value 7,
        // and 3 for a request on a finished activity.
        BaconWrapper.requestConsentIfRequired(activity, unity)
        load(7)
        load(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        activity.finish()
        BaconWrapper.requestConsentIfRequired(activity, unity)
        assertEquals(listOf("requestFailed 2", "loadFailed 1", "loaded", "requestFailed 3"), calls)
    }

    @Test
    fun consentValueNeedsElevenGrantedPurposes() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        assertFalse(BaconWrapper.getConsentValue(activity))
        for ((purposes, given) in listOf("11111111111" to true, "11111111101" to false, "1111111111" to false)) {
            // commit writes at once, so the next read sees the new string. True is expected only
            // for eleven 1s: a 0 at index 9 gives false, a string of ten gives false, and so does
            // no string at all.
            preferences.edit().putString("IABTCF_PurposeConsents", purposes).commit()
            assertEquals(purposes, given, BaconWrapper.getConsentValue(activity))
        }
    }
}
