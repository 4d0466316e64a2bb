/*
 * Adapts a nullable callback to a plain function; null does nothing.
 */
package com.velsavio.baconandroidsdk

internal class CallbackInvoker(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
