// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the parameters of a show. A rewarded ad grants what its reward token's "product" and "amount"
// name.
package com.velsavio.madsandroidsdk.parameters

class AdShowParameters private constructor(val entryPointId: String?, val rewardToken: Map<String, String>?) {
    class Builder {
        private var entryPointId: String? = null
        private var rewardToken: Map<String, String>? = null

        fun setEntryPointId(entryPointId: String?) = apply { this.entryPointId = entryPointId }
        fun setRewardToken(rewardToken: Map<String, String>?) = apply { this.rewardToken = rewardToken }
        fun build() = AdShowParameters(entryPointId, rewardToken)
    }
}
