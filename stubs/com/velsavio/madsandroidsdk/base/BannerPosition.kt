// Stand-in for the mediation ad SDK (com.velsavio.madsandroidsdk), an ad service not served here:
// where a banner sits on the screen.
package com.velsavio.madsandroidsdk.base

enum class BannerPosition { Top, Bottom }
