/*
 * Sets the SDK state to SETUP under stateLock, then launches a coroutine on BaconSDK.scope that
 * runs the wrapped setup callback.
 */
package com.velsavio.baconandroidsdk

import kotlinx.coroutines.launch

internal class SetupConsentAction(
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        val setupCallback = SetupCallback(callback)
        synchronized(BaconSDK.stateLock) {
            BaconSDK.state = SdkState.SETUP
        }
        val asyncCallback = CallbackInvoker(setupCallback)
        BaconSDK.scope.launch {
            CallbackCoroutine(asyncCallback).run()
        }
    }
}
