// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// why startMediation failed.
package com.velsavio.madsandroidsdk.base.listener

enum class FailureReason { INVALID_APP_KEY }
