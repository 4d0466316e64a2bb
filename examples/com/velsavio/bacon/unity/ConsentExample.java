/*
 * Calls BaconWrapper's static consent API the way Unity does, on an activity built by Robolectric,
 * and prints each callback through one UnityConsentCallback. It first asks for consent before
 * anything is loaded, then sets a test geography and device id, runs setup and loadConsent, and
 * asks again. Each dialog is answered by tapping a button on the latest AlertDialog, and the state
 * getters are printed after each step. The main looper is idled after every call so posted
 * callbacks run before the next step reads state.
 */
package com.velsavio.bacon.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Plays the Unity game: calls BaconWrapper as Unity does and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ConsentExample {
    private static final int DEBUG_GEOGRAPHY_EEA = 1;

    private final UnityConsentCallback callback = new UnityConsentCallback() {
        @Override public void onConsentDialogLoaded() { System.out.println("  onConsentDialogLoaded"); }
        @Override public void onConsentDialogFailed(int code, String message) { System.out.println("  onConsentDialogFailed " + code + " " + message); }
        @Override public void onRequestConsentFinished(boolean consentGiven) { System.out.println("  onRequestConsentFinished " + consentGiven); }
        @Override public void onRequestConsentFailed(int code, String message) { System.out.println("  onRequestConsentFailed " + code + " " + message); }
        @Override public void onManageConsentFinished(boolean consentGiven) { System.out.println("  onManageConsentFinished " + consentGiven); }
        @Override public void onManageConsentFailed(int code, String message) { System.out.println("  onManageConsentFailed " + code + " " + message); }
    };

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("requestConsentIfRequired before any loadConsent:");
        // Comes before loadConsent on purpose, so the output shows what a request does with
        // nothing loaded.
        BaconWrapper.requestConsentIfRequired(activity, callback);
        idle();

        System.out.println("EEA test geography, setup, loadConsent:");
        BaconWrapper.setTestDeviceGeography(activity, DEBUG_GEOGRAPHY_EEA);
        BaconWrapper.setTestDeviceAdvertisingIdentifiers(activity, new String[] {"TEST-DEVICE-HASHED-ID"});
        BaconWrapper.setup(true);
        BaconWrapper.loadConsent(activity, callback);
        // Idling before printState lets the load's posted callbacks run first, so the printed
        // state follows the load.
        idle();
        printState(activity);

        System.out.println("requestConsentIfRequired, the user consents:");
        BaconWrapper.requestConsentIfRequired(activity, callback);
        choose(AlertDialog.BUTTON_POSITIVE);
        printState(activity);

        System.out.println("manageConsent, the user refuses:");
        BaconWrapper.manageConsent(activity, callback);
        choose(AlertDialog.BUTTON_NEGATIVE);
        printState(activity);
    }

    /**
     * Relies on the call before it having shown a dialog. getLatestAlertDialog returns the most
     * recent one Robolectric recorded, and with none the null dialog fails at getButton.
     */
    private static void choose(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  dialog shown, the user taps \"" + dialog.getButton(button).getText() + "\"");
        dialog.getButton(button).performClick();
        // Runs the callbacks posted by the click before the caller prints state.
        idle();
    }

    private static void printState(Activity activity) {
        System.out.println("  getConsentValue=" + BaconWrapper.getConsentValue(activity)
                + " getConsentStatus=" + BaconWrapper.getConsentStatus(activity)
                + " getPrivacyOptionsRequirementStatus=" + BaconWrapper.getPrivacyOptionsRequirementStatus(activity)
                + " getEncodedTCString=\"" + BaconWrapper.getEncodedTCString(activity) + "\"");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
