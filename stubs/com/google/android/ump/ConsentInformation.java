// Stand-in for Google's User Messaging Platform (com.google.android.ump): the consent information
// of this device. A request is answered from the debug geography it carries (no location service
// here): in the EEA consent is required until a form stored a choice; elsewhere it is not required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

public class ConsentInformation {
    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * Both listeners are called before this method returns, whereas the Google library answers
     * only after a network request.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        int geography = params.consentDebugSettings == null
                ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                : params.consentDebugSettings.debugGeography;
        if (geography < ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                || geography > ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA) {
            failureListener.onConsentInfoUpdateFailure(new FormError(1, "Invalid debug geography: " + geography));
            return;
        }
        boolean eea = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        boolean chosen = !PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABTCF_TCString", "").isEmpty();
        // A disabled debug geography yields NOT_REQUIRED in this stub, whereas the library then
        // places the device by its actual location.
        int status = !eea ? ConsentStatus.NOT_REQUIRED : chosen ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        store().edit()
                .putInt("consentStatus", status)
                .putString("privacyOptions", (eea ? PrivacyOptionsRequirementStatus.REQUIRED
                        : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                .apply();
        successListener.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return store().getInt("consentStatus", ConsentStatus.UNKNOWN);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                store().getString("privacyOptions", PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    /** Called by the form when the user made a choice. */
    void setObtained() {
        store().edit().putInt("consentStatus", ConsentStatus.OBTAINED).apply();
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }
}
