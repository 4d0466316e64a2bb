/*
 * Tests showing loaded fullscreen ads. A loopback HTTP server answers every path with the same
 * single-campaign JSON, whose creative, impression and click URLs point back at it, so the request
 * paths in hits show which tracking URLs were fetched. show waits for the load, calls the show
 * method, builds the activity from the started intent and returns its FullscreenPresenter, through
 * which tests drive the web view, video view, buttons, timers and viewability tracker. Delays are
 * advanced by idling the main looper for set durations. Each test sets the campaign fragment
 * before loading to choose the creative type, delays, ttl or orientation.
 */
package com.norlano.adn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.VideoView;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdError;
import com.norlano.adn.ads.activity.AdActivity;
import com.norlano.adn.ads.activity.LandscapeAdActivity;
import com.norlano.adn.ads.activity.PortraitAdActivity;
import com.norlano.adn.ads.interstitial.InterstitialAd;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAd;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.config.ControllerView;
import com.norlano.adn.config.CreativeController;
import com.norlano.adn.config.Settings;
import com.norlano.adn.fullscreen.FullscreenPresenter;
import com.norlano.adn.impression.ViewabilityTracker;
import com.norlano.adn.init.InitManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server thread adds paths while the test thread reads and removes them, hence the
     * synchronized list; events is filled only by looper callbacks run on the test thread.
     */
    final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    final List<Object> events = new ArrayList<>();
    HttpServer server;
    ActivityController<? extends Activity> activity;
    /**
     * Spliced raw into the campaign JSON after click_url, so it must be comma-separated fields
     * with no surrounding braces.
     */
    String campaign = "\"creative_type\":3,\"close_delay\":5000";
    // the server holds its answer until a test counts this down
    volatile CountDownLatch hold = new CountDownLatch(0);

    final RewardedAdListener listener = new RewardedAdListener() {
        public void onAdLoaded(ODCAd ad) { events.add("loaded"); }
        public void onAdFailed(ODCAdError error) { events.add(error.message); }
        public void onAdImpression(ODCAd ad) { events.add("impression"); }
        public void onAdClicked(ODCAd ad) { events.add("clicked"); }
        public void onAdDismissed(ODCAd ad) { events.add("dismissed"); }
        public void onUserEarnedReward(ODCAd ad, RewardItem reward) { events.add("reward"); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            try { hold.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            // Every path, whether the ad request, the creative page or a tracking hit, gets this
            // same body; the tests only check that the path was hit.
            byte[] bytes = ("{\"ret\":0,\"campaign_info\":[{\"id\":\"c1\",\"creative_url\":\"" + base
                    + "/creative\",\"impression_url\":\"" + base + "/impression\",\"click_url\":\"" + base
                    + "/click\"," + campaign + "}]}").getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Settings.adServerUrl = base + "/ads";
        InitManager.getInstance().init(app, "app1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // These settings are static and would otherwise carry over into later tests.
        Settings.landscape = false;
        Settings.strictOrientation = false;
    }

    /**
     * idleFor moves the looper clock forward by ms and runs every task due in that span, so delays
     * are measured in looper time, not wall time.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Matches either a listener event or a server path, then removes one occurrence so the same
     * name can be awaited again later. It polls up to 300 times, about 3 seconds, and the failure
     * message lists both logs.
     */
    void await(Object event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event) && !hits.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events + hits, events.remove(event) || hits.remove(event));
    }

    /**
     * The activity class comes from the started intent, so portrait and landscape both work. setup
     * runs create, start and resume before the delegate is read.
     */
    FullscreenPresenter show(Runnable showAd) throws Exception {
        await("loaded");
        showAd.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        return (FullscreenPresenter) ((AdActivity) activity.get()).delegate;
    }

    @Test
    public void interstitialShowsClosesAfterDelayCountsImpressionAndClickAndExits() throws Exception {
        InterstitialAd ad = new InterstitialAd(app, "p1");
        // Holding the reply keeps the ad unloaded, so the showAd that follows fails with "Load Ad
        // First" once the reply is released.
        hold = new CountDownLatch(1);
        ad.loadAd(new AdConfig(), listener);
        ad.showAd();
        hold.countDown();
        await("Load Ad First");
        FullscreenPresenter p = show(ad::showAd);
        assertTrue(p.activity instanceof PortraitAdActivity);
        // In the default portrait setting with no campaign orientation, the orientation counts as
        // matching.
        assertTrue(p.creativeController.orientationMatches);
        ControllerView v = p.creativeController.view;
        WebView web = p.creativeController.webView;
        // Marks the creative page as loaded; the next asserts find the close button still hidden
        // at 4 s and shown by 5.5 s, bracketing the 5000 ms close delay.
        shadowOf(web).getWebViewClient().onPageFinished(web, "page");
        idle(4000);
        assertEquals(View.GONE, v.closeButton.getVisibility());
        await("impression");
        await("/impression");
        idle(1500);
        assertEquals(View.VISIBLE, v.closeButton.getVisibility());

        // The first close does not exit: it brings up the end card, whose click reports a click
        // and hits the click URL.
        v.closeButton.performClick();
        assertEquals(View.VISIBLE, v.endCard.getVisibility());
        v.endCard.performClick();
        await("clicked");
        await("/click");
        // Only this second close finishes the activity and reports dismissal, after which the ad
        // cannot be shown again.
        v.closeButton.performClick();
        assertTrue(p.activity.isFinishing());
        await("dismissed");
        ad.showAd();
        await("Ad Has Been Shown");
    }

    @Test
    public void rewardedGivesRewardOnceAfterDelayAndConfirmsAnEarlyClose() throws Exception {
        campaign = "\"creative_type\":1,\"close_delay\":5000,\"reward_delay\":15000";
        RewardedAd ad = new RewardedAd(app, "r1");
        ad.loadAd(new AdConfig(), listener);
        FullscreenPresenter p = show(ad::showAd);
        ControllerView v = p.creativeController.view;
        VideoView video = p.videoPlayer.view;
        // The close button is pressed at 6 s, before the 15 s reward point, so it asks for
        // confirmation and pauses the video.
        video.seekTo(6000);
        idle(500);
        v.closeButton.performClick();
        assertEquals(View.VISIBLE, v.closeConfirm.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        v.resumeButton.performClick();
        assertEquals(View.GONE, v.closeConfirm.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The reward follows video position, not looper time: nothing at 14.9 s, then one reward
        // at 15 s.
        video.seekTo(14900);
        idle(500);
        assertFalse(events.contains("reward"));
        video.seekTo(15000);
        idle(500);
        await("reward");
        assertEquals(View.VISIBLE, v.endCard.getVisibility());
        // A further second of playback gives no second reward.
        idle(1000);
        assertFalse(events.contains("reward"));
    }

    @Test
    public void webCreativeTimesFromLoadPausesThroughPageAndReportsOpenedUrls() throws Exception {
        InterstitialAd ad = new InterstitialAd(app, "w1");
        ad.loadAd(new AdConfig(), listener);
        FullscreenPresenter p = show(ad::showAd);
        ControllerView v = p.creativeController.view;
        WebView web = p.creativeController.webView;
        // The page reaches the timer through the JavaScript interface named adTimer.
        CreativeController.TimerBridge page = (CreativeController.TimerBridge) shadowOf(web).getJavascriptInterface("adTimer");
        idle(5000);
        // While the page holds the timer paused, the looper time passing is not counted.
        page.pause();
        idle(6000);
        assertTrue(p.timer.isPaused());
        page.resume();
        // Not counting the 6 s pause, the close button is still hidden 9.5 s after show and
        // visible by 10.5 s.
        idle(4500);
        assertEquals(View.GONE, v.closeButton.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, v.closeButton.getVisibility());
        // A URL load with a user gesture counts as a click: it hits the click URL and starts an
        // activity for the landing URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(true));
        await("clicked");
        await("/click");
        assertEquals("http://127.0.0.1/landing", shadowOf(app).getNextStartedActivity().getDataString());

        ad.loadAd(new AdConfig(), listener);
        p = show(ad::showAd);
        web = p.creativeController.webView;
        // A main-frame load error makes the creative give way to the end card.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "no host"; }
        });
        assertEquals(View.VISIBLE, p.creativeController.view.endCard.getVisibility());

        // a page that finishes in time is not reported as timed out
        ad.loadAd(new AdConfig(), listener);
        p = show(ad::showAd);
        List<Integer> statuses = new ArrayList<>();
        // The view callback records each status it receives; a page that finishes in time leaves
        // only a single 0 after 6 s.
        p.creativeController.setViewCallback(statuses::add);
        web = p.creativeController.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/creative");
        idle(6000);
        assertEquals(Collections.singletonList(0), statuses);
    }

    /**
     * Builds a main-frame GET to the landing URL, with only the gesture flag varying between
     * calls.
     */
    WebResourceRequest request(boolean gesture) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/landing"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return gesture; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void videoPositionDrivesProgressAndLifecycleAndVolumeReachThePlayer() throws Exception {
        // The campaign is a muted video, so the mute button starts by offering "Unmute".
        campaign = "\"creative_type\":1,\"close_delay\":5000,\"video_muted\":true";
        InterstitialAd ad = new InterstitialAd(app, "v1");
        ad.loadAd(new AdConfig(), listener);
        FullscreenPresenter p = show(ad::showAd);
        ControllerView v = p.creativeController.view;
        VideoView video = p.videoPlayer.view;
        video.seekTo(3000);
        // The close delay follows video position: after 6 s of looper time at position 3 s, close
        // is still hidden.
        idle(6000);
        assertEquals(View.GONE, v.closeButton.getVisibility());
        assertEquals("Unmute", v.muteButton.getText());
        v.muteButton.performClick();
        assertEquals("Mute", v.muteButton.getText());
        // A change in system music volume updates the button: 0 shows "Unmute" and 5 shows "Mute".
        volume(0);
        assertEquals("Unmute", v.muteButton.getText());
        volume(5);
        assertEquals("Mute", v.muteButton.getText());

        // Activity pause and resume pause and restart the video.
        activity.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        activity.resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.seekTo(5000);
        idle(500);
        v.closeButton.performClick();
        // After close is clicked, a pause and resume cycle leaves the video paused, unlike the
        // cycle above.
        activity.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // Reaching the end of the video shows the end card.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, v.endCard.getVisibility());
    }

    /**
     * Sets the music stream volume, then notifies the volume_music settings URI so observers of
     * that URI run during the short idle.
     */
    void volume(int index) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        app.getContentResolver().notifyChange(android.provider.Settings.System.getUriFor("volume_music"), null);
        idle(10);
    }

    @Test
    public void impressionNeedsVisibleTimeAddingUpToTheThreshold() throws Exception {
        InterstitialAd ad = new InterstitialAd(app, "i1");
        ad.loadAd(new AdConfig(), listener);
        FullscreenPresenter p = show(ad::showAd);
        ViewabilityTracker tracker = p.viewabilityTracker;
        // Time counts only across ticks with the view visible. The INVISIBLE tick at 2000 breaks
        // the count, the threshold is still unmet at 3030, and it is reached at 3040.
        assertFalse(tracker.onTick(1000));
        assertFalse(tracker.onTick(1060));
        p.fullscreenView.setVisibility(View.INVISIBLE);
        assertFalse(tracker.onTick(2000));
        p.fullscreenView.setVisibility(View.VISIBLE);
        assertFalse(tracker.onTick(3000));
        assertFalse(tracker.onTick(3030));
        assertTrue(tracker.onTick(3040));
        await("impression");
        await("/impression");
    }

    @Test
    public void expiredAdIsInvalidAndFailsToShow() throws Exception {
        campaign = "\"ttl\":1000";
        InterstitialAd ad = new InterstitialAd(app, "e1");
        ad.loadAd(new AdConfig(), listener);
        await("loaded");
        assertTrue(ad.isValid());
        // Expiry follows real elapsed time: a 1100 ms Thread.sleep, not looper idling, passes the
        // 1000 ms ttl.
        Thread.sleep(1100);
        assertFalse(ad.isValid());
        ad.showAd();
        await("Ad Has Expired");
        // A failed show of an expired ad still counts as its one show.
        ad.showAd();
        await("Ad Has Been Shown");
    }

    @Test
    public void orientationSettingPicksTheActivityAndCampaignOrientationMustMatch() throws Exception {
        // The landscape setting picks LandscapeAdActivity, and campaign orientation 2 does not
        // match it.
        Settings.landscape = true;
        campaign = "\"orientation\":2";
        InterstitialAd ad = new InterstitialAd(app, "o1");
        ad.loadAd(new AdConfig(), listener);
        FullscreenPresenter p = show(ad::showAd);
        assertTrue(p.activity instanceof LandscapeAdActivity);
        assertFalse(p.creativeController.orientationMatches);
        // With strict orientation on, campaign orientation 0 does not match either.
        Settings.strictOrientation = true;
        campaign = "\"orientation\":0";
        ad.loadAd(new AdConfig(), listener);
        assertFalse(show(ad::showAd).creativeController.orientationMatches);
    }
}
