// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the data-protection policy, one at a time.
package com.velsavio.madsandroidsdk.privacy

sealed class DataProtectionPolicy

data class DataProtectionPolicyGDPR(val consent: Boolean) : DataProtectionPolicy()

data class DataProtectionPolicyDoNotSell(val consent: Boolean) : DataProtectionPolicy()

class NoDataProtectionPolicy : DataProtectionPolicy() {
    override fun toString() = "NoDataProtectionPolicy"
}
