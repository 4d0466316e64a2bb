/*
 * Calls MAdsSDKWrapper and MAdsAdsManagementWrapper the way Unity does and prints what they return
 * and report. After enabling GDPR data protection it starts mediation with one interstitial unit,
 * one rewarded unit, a segment map and a content rating. It then walks an interstitial, a rewarded
 * ad and a banner through create, load and show, and ends with a load whose id starts with no
 * known format character. Every ad event reaches the single adCallback. The mediation debugger's
 * output is read back from the log tag MAdsSDK.
 */
package com.velsavio.madsunityplugin;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the Unity game: calls MAdsSDKWrapper and MAdsAdsManagementWrapper as Unity does and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    private final MAdsSDKInitialisationCallback initCallback = new MAdsSDKInitialisationCallback() {
        @Override public void onInitialisationCompleted() { System.out.println("  onInitialisationCompleted"); }
        @Override public void onInitialisationFailed(String error) { System.out.println("  onInitialisationFailed " + error); }
    };

    /**
     * Shared by every ad created below; uniqueId is what tells their events apart.
     */
    private final MAdsAdsAdEventCallback adCallback = new MAdsAdsAdEventCallback() {
        @Override public void onAdLoaded(String uniqueId, String adSource) { print("onAdLoaded", uniqueId, adSource); }
        @Override public void onAdShown(String uniqueId, String entryPoint, String adSource) { print("onAdShown", uniqueId, entryPoint, adSource); }
        @Override public void onAdRewarded(String uniqueId, String entryPoint, String adSource, String product, double amount) { print("onAdRewarded", uniqueId, entryPoint, adSource, product, amount); }
        @Override public void onAdImpressionRegistered(String uniqueId, String entryPoint, String adSource, String currency, double revenue, String adUnitId) { print("onAdImpressionRegistered", uniqueId, entryPoint, adSource, currency, revenue, adUnitId); }
        @Override public void onAdClicked(String uniqueId, String entryPoint, String adSource) { print("onAdClicked", uniqueId, entryPoint, adSource); }
        @Override public void onAdFailedToLoad(String uniqueId, String error) { print("onAdFailedToLoad", uniqueId, error); }
        @Override public void onAdShowFailed(String uniqueId, String entryPoint, String adSource, String error) { print("onAdShowFailed", uniqueId, entryPoint, adSource, error); }
        @Override public void onAdDismissed(String uniqueId, String entryPoint, String adSource) { print("onAdDismissed", uniqueId, entryPoint, adSource); }
        @Override public void onAdExpanded(String uniqueId, String entryPoint, String adSource) { print("onAdExpanded", uniqueId, entryPoint, adSource); }
        @Override public void onAdCollapsed(String uniqueId, String entryPoint, String adSource) { print("onAdCollapsed", uniqueId, entryPoint, adSource); }
    };

    @Test
    public void run() {
        System.out.println("setGDPRDataProtection(true), startMediation (mediation 0, children privacy 0, content rating 1):");
        MAdsSDKWrapper.setGDPRDataProtection(true);
        Map<String, String> segments = new HashMap<>();
        segments.put("level", "12");
        // The ids passed to the management wrapper later are these unit names with a one-letter
        // format prefix in front: I, R or B.
        boolean started = MAdsSDKWrapper.startMediation(initCallback, 0, 0, "example-app-key", 1,
                new String[] {"interstitial-main"}, new String[] {"rewarded-shop"}, "players", segments);
        System.out.println("  startMediation=" + started + " isInitialized=" + MAdsSDKWrapper.isInitialized());

        System.out.println("interstitial Iinterstitial-main:");
        MAdsAdsManagementWrapper.createAd("Iinterstitial-main", adCallback);
        MAdsAdsManagementWrapper.loadAd("Iinterstitial-main");
        System.out.println("  isReady=" + MAdsAdsManagementWrapper.isReady("Iinterstitial-main"));
        // The interstitial is shown with a null reward token; only the rewarded show below passes
        // one.
        MAdsAdsManagementWrapper.showAd("Iinterstitial-main", "level-complete", null);

        System.out.println("rewarded ad Rrewarded-shop:");
        MAdsAdsManagementWrapper.createAd("Rrewarded-shop", adCallback);
        MAdsAdsManagementWrapper.loadAd("Rrewarded-shop");
        // Both values of the token are strings, amount included.
        HashMap<String, String> rewardToken = new HashMap<>();
        rewardToken.put("product", "coins");
        rewardToken.put("amount", "100");
        MAdsAdsManagementWrapper.showAd("Rrewarded-shop", "shop", rewardToken);

        System.out.println("banner Bbanner-menu, shown at the top (position 0) as 320x50, hidden, removed:");
        MAdsAdsManagementWrapper.createAd("Bbanner-menu", adCallback);
        MAdsAdsManagementWrapper.loadAd("Bbanner-menu");
        MAdsAdsManagementWrapper.showBanner("Bbanner-menu", "main-menu", 0, 320f, 50f);
        MAdsSDKWrapper.showMediationDebugger();
        // get(0) takes the first entry under the tag and throws if nothing was logged there. Each
        // line break in it is followed by four spaces so continuation lines stay indented.
        System.out.println("  mediation debugger:\n    " + ShadowLog.getLogsForTag("MAdsSDK").get(0).msg.replace("\n", "\n    "));
        // Java evaluates the concatenation left to right, so hideBanner runs before removeBanner.
        System.out.println("  hideBanner=" + MAdsAdsManagementWrapper.hideBanner("Bbanner-menu")
                + " removeBanner=" + MAdsAdsManagementWrapper.removeBanner("Bbanner-menu"));

        System.out.println("loadAd with the unknown format character X:");
        System.out.println("  loadAd(\"Xsomething\")=" + MAdsAdsManagementWrapper.loadAd("Xsomething"));
    }

    /**
     * Each value is appended after a single space through its string form, so nulls print as null
     * and doubles in Java's default notation.
     */
    private static void print(String event, Object... values) {
        StringBuilder line = new StringBuilder("  " + event);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        System.out.println(line);
    }
}
