/*
 * Maps the small ids the Unity side sends to the SDK's ad format, banner position and mediation
 * values. Each enum pairs an id with one SDK value, and its companion lookup scans the entries in
 * declaration order and returns the value of the first entry whose id matches.
 */
package com.velsavio.madsunityplugin.utils

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.BannerPosition
import com.velsavio.madsandroidsdk.base.Mediation

/**
 * The ids the Unity side sends, mapped to the SDK's values. Each lookup gives null for an unknown
 * id.
 */
object MAdsSDKWrapperUtils {

    /** The first character of a uniqueId. */
    enum class MAdsWrapperAdFormat(private val charId: Char, private val adFormat: AdFormat) {
        BANNER('B', AdFormat.Banner),
        INTERSTITIAL('I', AdFormat.Interstitial),
        REWARDED_VIDEO('R', AdFormat.RewardedVideo);

        companion object {
            /**
             * The match is exact and case-sensitive: 'B' gives AdFormat.Banner, but 'b' matches no
             * entry.
             */
            fun getAdFormatFromCharId(charId: Char): AdFormat? =
                entries.firstOrNull { it.charId == charId }?.adFormat
        }
    }

    enum class MAdsWrapperBannerPosition(private val id: Int, private val bannerPosition: BannerPosition) {
        TOP(0, BannerPosition.Top),
        BOTTOM(1, BannerPosition.Bottom);

        companion object {
            /**
             * Only ids 0 and 1 have entries, so 2 or -1 finds nothing.
             */
            fun getBannerPositionById(id: Int): BannerPosition? =
                entries.firstOrNull { it.id == id }?.bannerPosition
        }
    }

    enum class MAdsWrapperMediation(private val id: Int, private val mediation: Mediation) {
        APPLOVIN_MAX(0, Mediation.AppLovinMax),
        IRONSOURCE(1, Mediation.IronSource),
        ADMOB(2, Mediation.AdMob);

        companion object {
            /**
             * Ids run 0 to 2 in declaration order; 3 or a negative id finds nothing.
             */
            fun getMediationById(id: Int): Mediation? =
                entries.firstOrNull { it.id == id }?.mediation
        }
    }
}
