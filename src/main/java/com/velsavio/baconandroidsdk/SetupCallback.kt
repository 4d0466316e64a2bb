package com.velsavio.baconandroidsdk

/**
 * Runs the setup's callback once the state is SETUP.
 */
internal class SetupCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
