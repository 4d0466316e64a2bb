/*
 * Handles a successful consent result by setting the SDK state to SETUP under stateLock. Only then
 * does it launch a coroutine on BaconSDK.scope that calls onSuccess with the result.
 */
package com.velsavio.baconandroidsdk

import kotlinx.coroutines.launch

internal class ConsentSuccessHandler(
    private val onSuccess: (ConsentResult.Success) -> Unit
) : (ConsentResult.Success) -> Unit {

    override fun invoke(success: ConsentResult.Success) {
        val callback = ConsentSuccessCallback(onSuccess, success)
        synchronized(BaconSDK.stateLock) {
            BaconSDK.state = SdkState.SETUP
        }
        val asyncCallback = CallbackInvoker(callback)
        BaconSDK.scope.launch {
            CallbackCoroutine(asyncCallback).run()
        }
    }
}
