// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the parameters of a load.
package com.velsavio.madsandroidsdk.parameters

class AdLoadParameters
