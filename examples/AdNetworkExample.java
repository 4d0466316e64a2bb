/*
 * Drives the ad SDK under Robolectric from the app's side. It initialises the SDK, points it at
 * the local ad server, and loads an interstitial and a rewarded ad plus two more placements. It
 * then shows both loaded ads and prints every callback and every control state. Each load and show
 * reports through a PrintingListener whose event counter waitFor polls while it pumps the main
 * looper, so each step waits for a given running total of callbacks. Showing starts the SDK's ad
 * activity by Intent; open builds that activity and returns its presenter, whose web view, video
 * view and buttons the example drives by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.VideoView;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdError;
import com.norlano.adn.ads.activity.AdActivity;
import com.norlano.adn.ads.interstitial.InterstitialAd;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAd;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.config.ControllerView;
import com.norlano.adn.config.Settings;
import com.norlano.adn.fullscreen.FullscreenPresenter;
import com.norlano.adn.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The app's side of the ad network SDK, against the stand-in ad server (stubs/AdServer.java) on
 * 127.0.0.1, port -Dadn.port (8089 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkExample {
    /**
     * Base URL of the ad server; the port comes from the adn.port system property and falls back
     * to the default when that property is unset.
     */
    static final String SERVER = "http://127.0.0.1:" + System.getProperty("adn.port", "8089");

    /**
     * Prints each callback with the ad's name; events counts them so the app can wait for one.
     */
    static class PrintingListener implements RewardedAdListener {
        final String name;
        /**
         * Counts callbacks of every kind, failures and rewards included. waitFor compares it with
         * a running total, so each count passed to waitFor is cumulative for that listener, not
         * per step.
         */
        int events;

        PrintingListener(String name) {
            this.name = name;
        }

        /**
         * The counter goes up before printing. A null ad prints the callback name alone, without
         * the unit, format, revenue and size fields.
         */
        void print(String callback, ODCAd ad) {
            events++;
            System.out.println(name + ": " + callback + (ad == null ? "" : " unit=" + ad.getAdUnitId()
                    + " format=" + ad.getFormat().label + " revenue=" + ad.getRevenue() + " size=" + ad.getSize()));
        }

        public void onAdLoaded(ODCAd ad) { print("onAdLoaded", ad); }
        public void onAdImpression(ODCAd ad) { print("onAdImpression", ad); }
        public void onAdClicked(ODCAd ad) { print("onAdClicked", ad); }
        public void onAdDismissed(ODCAd ad) { print("onAdDismissed", ad); }

        public void onAdFailed(ODCAdError error) {
            events++;
            System.out.println(name + ": onAdFailed code=" + error.code + " message=" + error.message);
        }

        public void onUserEarnedReward(ODCAd ad, RewardItem reward) {
            events++;
            System.out.println(name + ": onUserEarnedReward " + reward);
        }
    }

    /**
     * Runs the main looper, where the SDK reports, until the listener has heard count callbacks.
     */
    static void waitFor(PrintingListener listener, int count) throws InterruptedException {
        // Stops after 1000 rounds of idle plus a 10 ms sleep, about ten seconds, without failing,
        // so a callback that never arrives lets the example go on instead of hanging. The sleep
        // gives work on other threads time to post its result to the main looper, and the next
        // idle runs it.
        for (int i = 0; i < 1000 && listener.events < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InitManager.getInstance().init(app, "example-app");
        // Assigned after init and before the first load, so every request below goes to the
        // example's server.
        Settings.adServerUrl = SERVER + "/ads";
        System.out.println("init error: " + InitManager.getInstance().getInitError() + ", ad server: " + Settings.adServerUrl);

        InterstitialAd interstitial = new InterstitialAd(app, "interstitial-1");
        PrintingListener interstitialListener = new PrintingListener("interstitial");
        interstitial.loadAd(new AdConfig(), interstitialListener);
        // Waits for the first callback, whichever it is, and the listener prints whether the load
        // succeeded or failed.
        waitFor(interstitialListener, 1);
        System.out.println("interstitial: isValid=" + interstitial.isValid());

        RewardedAd rewarded = new RewardedAd(app, "rewarded-1");
        PrintingListener rewardedListener = new PrintingListener("rewarded");
        rewarded.loadAd(new AdConfig(), rewardedListener);
        waitFor(rewardedListener, 1);
        System.out.println("rewarded: isValid=" + rewarded.isValid());

        PrintingListener emptyListener = new PrintingListener("empty placement id");
        // This load and the next each wait for one callback, whatever it turns out to be.
        new InterstitialAd(app, "").loadAd(new AdConfig(), emptyListener);
        waitFor(emptyListener, 1);

        PrintingListener noFillListener = new PrintingListener("nofill-1");
        new InterstitialAd(app, "nofill-1").loadAd(new AdConfig(), noFillListener);
        waitFor(noFillListener, 1);

        // Showing: the SDK starts its ad activity; here Robolectric creates it from that Intent.
        interstitial.showAd();
        // showAd only posts an Intent; open turns that pending Intent into a running activity.
        FullscreenPresenter ad = open(app);
        WebView page = ad.creativeController.webView;
        // Robolectric's WebView loads nothing: the example tells its client that the page loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ControllerView view = ad.creativeController.view;
        printControls("interstitial", view);
        // Moves the looper clock 5.5 s ahead so that delayed work posted by the ad runs. Then it
        // waits until this listener's total reaches 2, one more than after its load.
        advance(5500);
        waitFor(interstitialListener, 2);
        printControls("interstitial after 5.5 s", view);
        // The user taps the page's link: the creative's click.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap(SERVER + "/landing"));
        waitFor(interstitialListener, 3);
        // The first Close taps over the page, and printControls shows what the controls look like
        // afterwards.
        view.closeButton.performClick();
        printControls("interstitial after Close", view);
        // Over the end card, Close exits.
        view.closeButton.performClick();
        waitFor(interstitialListener, 4);
        System.out.println("interstitial: activity finishing=" + ad.activity.isFinishing());
        System.out.println("server counted " + stats());

        rewarded.showAd();
        ad = open(app);
        view = ad.creativeController.view;
        // Robolectric's VideoView does not play: the example moves its position as playback would.
        VideoView video = ad.videoPlayer.view;
        // seekTo sets the position a real playback would have reached. The following 500 ms
        // advance runs the SDK's posted work with that position before Close is tapped.
        video.seekTo(6000);
        advance(500);
        view.closeButton.performClick();
        printControls("rewarded at 6 s, after Close", view);
        view.resumeButton.performClick();
        printControls("rewarded after Resume", view);
        video.seekTo(15000);
        advance(500);
        // Total 3 on the rewarded listener: one callback more than after its load and the first
        // stretch of the show.
        waitFor(rewardedListener, 3);
        printControls("rewarded at 15 s", view);
        view.closeButton.performClick();
        waitFor(rewardedListener, 4);
        System.out.println("server counted " + stats());

        // A second show of the interstitial that was already shown; the example only waits for one
        // more callback on its listener and prints it.
        interstitial.showAd();
        waitFor(interstitialListener, 5);
    }

    /**
     * Needs a pending started Intent; with none, getNextStartedActivity gives null and
     * getComponent fails. The activity class is taken from the Intent's component, setup runs it
     * through its lifecycle up to resumed, and its delegate is cast to FullscreenPresenter.
     */
    static FullscreenPresenter open(Context app) throws Exception {
        Intent intent = shadowOf((Application) app).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName());
        AdActivity activity = (AdActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        return (FullscreenPresenter) activity.delegate;
    }

    static void advance(long ms) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void printControls(String name, ControllerView view) {
        System.out.println(name + ": close " + shown(view.closeButton) + ", " + view.muteButton.getText()
                + " " + shown(view.muteButton) + ", Exit/Resume prompt " + shown(view.closeConfirm)
                + ", end card " + shown(view.endCard));
    }

    static String shown(View view) {
        // Anything other than VISIBLE, whether INVISIBLE or GONE, reads as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    static String stats() throws Exception {
        // The half-second pause gives reports sent just before a chance to arrive. The whole
        // response is then read and decoded as UTF-8.
        Thread.sleep(500);
        try (InputStream in = new URL(SERVER + "/stats").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A tap on a link in the page, as the WebView hands it to its WebViewClient.
     */
    static WebResourceRequest tap(final String url) {
        // A main-frame GET with a user gesture, no redirect and no headers, the shape of a plain
        // tap on a link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
