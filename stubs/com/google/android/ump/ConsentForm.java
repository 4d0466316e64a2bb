// Stand-in for Google's User Messaging Platform (com.google.android.ump): the consent form, a
// dialog with a consent and a refusal button. The choice is stored as the platform stores it, as
// IABTCF_TCString and IABTCF_PurposeConsents (11 purposes) in the default shared preferences.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.preference.PreferenceManager;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (activity.isFinishing()) {
            listener.onConsentFormDismissed(new FormError(3, "The activity is finishing; the form cannot be shown."));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("May we and our partners use your data for personalised ads and content?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> store(activity, true))
                .setNegativeButton("Do not consent", (dialog, which) -> store(activity, false))
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }

    private static void store(Activity activity, boolean consent) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", consent ? "stand-in:consent" : "stand-in:refusal")
                .putString("IABTCF_PurposeConsents", consent ? "11111111111" : "00000000000")
                .apply();
        UserMessagingPlatform.getConsentInformation(activity).setObtained();
    }
}
