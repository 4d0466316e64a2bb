// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// the mediations the SDK can start.
package com.velsavio.madsandroidsdk.base

enum class Mediation { AppLovinMax, IronSource, AdMob }
