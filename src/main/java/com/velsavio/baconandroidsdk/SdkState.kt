/*
 * Two states tracking whether setup has run: NOT_SET_UP, then SETUP.
 */
package com.velsavio.baconandroidsdk

internal enum class SdkState {
    NOT_SET_UP,
    SETUP
}
