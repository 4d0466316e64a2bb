package com.velsavio.baconandroidsdk

/**
 * The outcome handed to the host. Failure codes: 1 the consent information update failed, 2 no
 * form is loaded (or it failed to load), 3 the form reported an error.
 */
sealed class ConsentResult {
    data class Success(val consentGiven: Boolean) : ConsentResult()
    data class Failure(val code: Int, val message: String) : ConsentResult()
}
