/*
 * Wraps a callback so it can be run from a coroutine.
 */
package com.velsavio.baconandroidsdk

internal class CallbackCoroutine(private val callback: () -> Unit) {
    suspend fun run() {
        callback()
    }
}
