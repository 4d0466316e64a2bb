/*
 * Tests MAdsSDKWrapper, which starts mediation and passes settings to the SDK, and
 * MAdsAdsManagementWrapper, which creates, loads, shows, hides and destroys ads by unique id. The
 * init and event callbacks append tagged strings to the one list calls, so order is checked across
 * both. sdk() reads SDK state as text: it calls showMediationDebugger and takes the last line
 * ShadowLog holds under the tag "MAdsSDK". assertSdkHas then checks that text for a fragment.
 */
package com.velsavio.madsunityplugin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MAdsWrapperTest {
    private val calls = mutableListOf<String>()
    private val init = object : MAdsSDKInitialisationCallback {
        override fun onInitialisationCompleted() { calls += "completed" }
        override fun onInitialisationFailed(error: String) { calls += "failed $error" }
    }
    private val events = object : MAdsAdsAdEventCallback {
        override fun onAdLoaded(uniqueId: String, adSource: String) { calls += "loaded $uniqueId $adSource" }
        override fun onAdShown(uniqueId: String, entryPoint: String?, adSource: String) { calls += "shown $uniqueId $entryPoint" }
        override fun onAdRewarded(uniqueId: String, entryPoint: String?, adSource: String, product: String, amount: Double) { calls += "rewarded $uniqueId $product $amount" }
        override fun onAdImpressionRegistered(uniqueId: String, entryPoint: String?, adSource: String, currency: String, revenue: Double, adUnitId: String?) { calls += "impression $uniqueId $currency $revenue $adUnitId" }
        override fun onAdClicked(uniqueId: String, entryPoint: String?, adSource: String) { calls += "clicked $uniqueId" }
        override fun onAdFailedToLoad(uniqueId: String, error: String) { calls += "loadFailed $uniqueId $error" }
        override fun onAdShowFailed(uniqueId: String, entryPoint: String?, adSource: String, error: String) { calls += "showFailed $uniqueId $error" }
        override fun onAdDismissed(uniqueId: String, entryPoint: String?, adSource: String) { calls += "dismissed $uniqueId $entryPoint" }
        override fun onAdExpanded(uniqueId: String, entryPoint: String?, adSource: String) { calls += "expanded $uniqueId" }
        override fun onAdCollapsed(uniqueId: String, entryPoint: String?, adSource: String) { calls += "collapsed $uniqueId" }
    }

    private fun start(mediationId: Int = 1, childrenPrivacy: Int = 1, appKey: String = "app-key") =
        MAdsSDKWrapper.startMediation(init, mediationId, childrenPrivacy, appKey, 2, arrayOf("i1"), arrayOf("r1"), "players", mapOf("level" to "3"))

    /** What the SDK holds, as its mediation debugger reports it. */
    private fun sdk(): String {
        MAdsSDKWrapper.showMediationDebugger()
        // last() throws if nothing was logged under the tag.
        return ShadowLog.getLogsForTag("MAdsSDK").last().msg
    }

    private fun assertSdkHas(text: String) {
        val report = sdk()
        assertTrue(report, report.contains(text))
    }

    @Test
    fun startMediationReachesTheSdk() {
        assertTrue(start())
        assertTrue(MAdsSDKWrapper.isInitialized())
        assertEquals(listOf("completed"), calls)
        assertSdkHas("mediation=IronSource initialized=true")
        assertSdkHas("(appKey=app-key, childrenPrivacyProtection=true, contentRating=T, interstitialPreload=[i1], " +
            "rewardedVideoPreload=[r1], segmentName=players, segments={level=3})")
    }

    @Test
    fun failedStartAndUnknownMediation() {
        // Mediation id 9 is refused at once with false and no callback. An empty app key is
        // accepted with true but fails through onInitialisationFailed, so isInitialized stays
        // false and only that failure is in calls.
        assertFalse(start(mediationId = 9))
        assertTrue(start(appKey = ""))
        assertFalse(MAdsSDKWrapper.isInitialized())
        assertEquals(listOf("failed INVALID_APP_KEY: The app key is empty."), calls)
    }

    @Test
    fun childrenPrivacyIsFalseTrueOrUnset() {
        for ((id, value) in listOf(0 to "false", 1 to "true", 2 to "null")) {
            start(childrenPrivacy = id)
            // Ids 0, 1 and 2 are expected to give false, true and null; the trailing comma pins
            // the match to the whole value.
            assertSdkHas("childrenPrivacyProtection=$value,")
        }
    }

    @Test
    fun oneDataProtectionPolicyAtATime() {
        MAdsSDKWrapper.setGDPRDataProtection(true)
        assertSdkHas("policy=DataProtectionPolicyGDPR(consent=true)")
        MAdsSDKWrapper.setDoNotSellDataProtection(false)
        start()
        // The later DoNotSell policy replaces the GDPR one, and start() leaves it in place.
        assertSdkHas("policy=DataProtectionPolicyDoNotSell(consent=false)")
    }

    @Test
    fun settingsReachTheSdk() {
        MAdsSDKWrapper.setUserId("user-7")
        MAdsSDKWrapper.setLoggingDebug(true)
        MAdsSDKWrapper.setSegment("whales", mapOf("spend" to "high"))
        MAdsSDKWrapper.setTestMode(arrayOf("device-1"))
        assertSdkHas("userId=user-7 loggingDebug=true segment=whales {spend=high} testDeviceIds=[device-1]")
    }

    @Test
    fun adEventsReachUnityByUniqueId() {
        start()
        calls.clear()
        // The id's first letter is taken off to form the ad unit id: "Iinter-1" shows up as
        // inter-1 in the impression. "R" alone leaves an empty id, which fails loading, and a
        // leading letter other than those used here, such as X, is refused.
        MAdsAdsManagementWrapper.createAd("Iinter-1", events)
        assertFalse(MAdsAdsManagementWrapper.isReady("Iinter-1"))
        assertTrue(MAdsAdsManagementWrapper.loadAd("Iinter-1"))
        assertTrue(MAdsAdsManagementWrapper.isReady("Iinter-1"))
        assertTrue(MAdsAdsManagementWrapper.showAd("Iinter-1", "level-end", null))
        // The ad was already shown and dismissed, so a second show is expected to fail with "The
        // ad is not loaded." until the ad is loaded again.
        MAdsAdsManagementWrapper.showAd("Iinter-1", null, null)
        MAdsAdsManagementWrapper.createAd("Rreward-1", events)
        MAdsAdsManagementWrapper.loadAd("Rreward-1")
        // The reward's product and amount come from this map, with "50" expected as 50.0.
        MAdsAdsManagementWrapper.showAd("Rreward-1", "shop", hashMapOf("product" to "coins", "amount" to "50"))
        MAdsAdsManagementWrapper.loadAd("R")
        MAdsAdsManagementWrapper.loadAd("Rreward-1")
        MAdsAdsManagementWrapper.destroyAd("Rreward-1")
        // destroyAd leaves the ad not ready even though it was just loaded.
        assertFalse(MAdsAdsManagementWrapper.isReady("Rreward-1"))
        assertEquals(listOf(
            "loaded Iinter-1 IronSource", "shown Iinter-1 level-end", "impression Iinter-1 USD 0.0 inter-1",
            "dismissed Iinter-1 level-end", "showFailed Iinter-1 The ad is not loaded.",
            "loaded Rreward-1 IronSource", "shown Rreward-1 shop", "impression Rreward-1 USD 0.0 reward-1",
            "rewarded Rreward-1 coins 50.0", "dismissed Rreward-1 shop",
            "loadFailed R The ad unit id is empty.", "loaded Rreward-1 IronSource"), calls)
    }

    @Test
    fun emptyOrUnknownIdsAreRefused() {
        assertFalse(MAdsAdsManagementWrapper.loadAd(""))
        assertFalse(MAdsAdsManagementWrapper.loadAd("Xabc"))
        assertFalse(MAdsAdsManagementWrapper.showAd("Xabc", null, null))
        assertFalse(MAdsAdsManagementWrapper.isReady(""))
        assertFalse(MAdsAdsManagementWrapper.removeBanner("Xabc"))
    }

    @Test
    fun bannersShowHideAndRemove() {
        start()
        MAdsAdsManagementWrapper.createAd("Bbanner-1", events)
        MAdsAdsManagementWrapper.loadAd("Bbanner-1")
        assertTrue(MAdsAdsManagementWrapper.showBanner("Bbanner-1", "menu", 0, 320f, 50f))
        assertSdkHas("Banner:banner-1 ready=true position=Top size=320.0x50.0 visible=true")
        // With position 99 the report still says Top, while the size becomes 300x250.
        MAdsAdsManagementWrapper.showBanner("Bbanner-1", "menu", 99, 300f, 250f)
        assertTrue(MAdsAdsManagementWrapper.hideBanner("Bbanner-1"))
        assertSdkHas("Banner:banner-1 ready=true position=Top size=300.0x250.0 visible=false")
        // An id that was never created gives false.
        assertFalse(MAdsAdsManagementWrapper.hideBanner("Iinter-2"))
        assertFalse(MAdsAdsManagementWrapper.showBanner("Iinter-2", null, 0, 1f, 1f))
        assertTrue(MAdsAdsManagementWrapper.removeBanner("Bbanner-1"))
        assertFalse(sdk().contains("banner-1"))
        assertTrue(calls.contains("shown Bbanner-1 menu"))
    }
}
