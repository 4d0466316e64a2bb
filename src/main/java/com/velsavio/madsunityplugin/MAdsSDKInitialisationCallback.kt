package com.velsavio.madsunityplugin

/**
 * Implemented on the Unity side; receives the outcome of MAdsSDKWrapper.startMediation.
 */
interface MAdsSDKInitialisationCallback {
    fun onInitialisationCompleted()
    fun onInitialisationFailed(error: String)
}
