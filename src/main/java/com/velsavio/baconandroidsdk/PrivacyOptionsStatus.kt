package com.velsavio.baconandroidsdk

/**
 * Whether the app must give users an entry point to the privacy options form.
 */
enum class PrivacyOptionsStatus {
    /**
     * Unknown PrivacyOptionsRequirementStatus.
     */
    UNKNOWN,

    /**
     * Privacy options entry point is not required.
     */
    NOT_REQUIRED,

    /**
     * Privacy options entry point is required.
     */
    REQUIRED
}
