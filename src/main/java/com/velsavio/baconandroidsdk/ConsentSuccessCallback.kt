package com.velsavio.baconandroidsdk

/**
 * Hands one success result to the host's callback.
 */
internal class ConsentSuccessCallback(
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val success: ConsentResult.Success
) : () -> Unit {
    override fun invoke() {
        onSuccess(success)
    }
}
