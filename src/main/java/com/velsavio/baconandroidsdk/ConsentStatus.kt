package com.velsavio.baconandroidsdk

/**
 * The platform's consent status. Its ordinal goes to Unity, so the order is fixed.
 */
enum class ConsentStatus {
    /**
     * The consent information has not been requested yet.
     */
    UNKNOWN,

    /**
     * Consent is not required for this user.
     */
    NOT_REQUIRED,

    /**
     * Consent is required and not yet given or refused.
     */
    REQUIRED,

    /**
     * The user made a choice in the form.
     */
    OBTAINED
}
