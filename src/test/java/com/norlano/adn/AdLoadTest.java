/*
 * Tests ad loading end to end through an HTTP server bound to a free loopback port, with
 * Settings.adServerUrl pointed at it. The server handler records each request body in bodies, can
 * hold its reply on the hold latch, and replies with the current status and answer, so a test can
 * change the reply between loads. Listener callbacks append loaded ads, errors and rewards to
 * events, and await pumps the main looper until one arrives. Every test starts from the
 * InitManager singleton initialised with "app1".
 */
package com.norlano.adn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdError;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.ads.ODCAdSize;
import com.norlano.adn.ads.interstitial.InterstitialAd;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAd;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.config.Settings;
import com.norlano.adn.init.InitManager;
import com.norlano.adn.interstitial.AdListenerProxy;
import com.norlano.adn.request2.AdErrors;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    /**
     * The default reply is ret 0 with one campaign whose revenue 0.5 reaches the loaded ad's
     * getRevenue.
     */
    static final String CAMPAIGN = "{\"ret\":0,\"campaign_info\":[{\"id\":\"c1\",\"revenue\":0.5}]}";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server thread appends here; tests read it only after a load event has arrived, so the
     * request has already been recorded.
     */
    final List<String> bodies = new ArrayList<>();
    final List<Object> events = new ArrayList<>();
    HttpServer server;
    /**
     * The handler reads these on each request, so assignments in a test apply to the next load.
     */
    int status = 200;
    String answer = CAMPAIGN;
    // the server holds its answer until a test counts this down
    volatile CountDownLatch hold = new CountDownLatch(0);

    /**
     * Impression, click and dismiss are ignored, so events holds only load outcomes and rewards,
     * in arrival order.
     */
    final RewardedAdListener listener = new RewardedAdListener() {
        public void onAdLoaded(ODCAd ad) { events.add(ad); }
        public void onAdFailed(ODCAdError error) { events.add(error); }
        public void onAdImpression(ODCAd ad) { }
        public void onAdClicked(ODCAd ad) { }
        public void onAdDismissed(ODCAd ad) { }
        public void onUserEarnedReward(ODCAd ad, RewardItem reward) { events.add(reward); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port; the chosen port is read back when the ad server
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The default latch has count 0, so await returns at once; a test that installs a
            // latch with count 1 keeps the request in flight until countDown or the 5-second
            // limit.
            try { hold.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Settings.adServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads";
        // This re-initialises the shared singleton each time, undoing the empty app id that
        // loadErrors sets at its end.
        InitManager.getInstance().init(context, "app1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Responses arrive on the server thread and callbacks are posted to the main looper, so this
     * idles the looper and sleeps 10 ms up to 500 times, about 5 seconds. If nothing has arrived
     * by then, remove(0) throws and the test fails.
     */
    Object await() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.remove(0);
    }

    /**
     * The cast fails the test if the load succeeded instead of reporting an error.
     */
    String failure(String placementId) throws InterruptedException {
        new InterstitialAd(context, placementId).loadAd(new AdConfig(), listener);
        return ((ODCAdError) await()).message;
    }

    @Test
    public void initFillsAppInfoAndAnswersInitError() {
        // A fresh InitManager reports NOT_INITIALIZED; an empty app id gives NO_APP_ID; a
        // non-empty id clears the error.
        assertSame(AdErrors.NOT_INITIALIZED, new InitManager().getInitError());
        InitManager init = new InitManager();
        init.init(context, "");
        assertSame(AdErrors.NO_APP_ID, init.getInitError());
        init.init(context, "app2");
        assertNull(init.getInitError());
        // Even a separately created InitManager fills the shared AppInfoManager with its app id
        // and the package name.
        assertEquals("app2", AppInfoManager.getInstance().getAppInfo().getAppId());
        assertEquals(context.getPackageName(), AppInfoManager.getInstance().getAppInfo().getBundleName());
    }

    @Test
    public void interstitialLoadsOnceWhileInFlight() throws Exception {
        InterstitialAd ad = new InterstitialAd(context, "inter1");
        // Holding the first reply keeps that request in flight while the second loadAd is made.
        hold = new CountDownLatch(1);
        ad.loadAd(new AdConfig(), listener);
        ad.loadAd(new AdConfig(), listener);
        hold.countDown();
        ODCAd loaded = (ODCAd) await();
        assertEquals("inter1", loaded.getAdUnitId());
        assertEquals(ODCAdFormat.INTERSTITIAL, loaded.getFormat());
        assertEquals(0.5, loaded.getRevenue(), 0);
        assertSame(ODCAdSize.UNSPECIFIED, loaded.getSize());
        assertTrue(ad.isValid());
        // The pause and idle leave time for any second request or callback to appear; one body and
        // no further event show the second load sent nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bodies.size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void rewardedLoadsAsRewardedAndHearsTheReward() throws Exception {
        RewardedAd ad = new RewardedAd(context, "rew1");
        ad.loadAd(new AdConfig(), listener);
        assertEquals(ODCAdFormat.REWARDED, ((ODCAd) await()).getFormat());
        // Rewarded is sent as placement_type 1, where AdRulesTest shows interstitial as 2.
        assertEquals(1, new JSONObject(bodies.get(0)).getJSONObject("imp_info").getInt("placement_type"));
        assertTrue(ad.isValid());
    }

    @Test
    public void proxyPostsTheRewardToARewardedListenerOnly() throws Exception {
        AdListenerProxy proxy = new AdListenerProxy();
        proxy.setDelegate(listener);
        // The reward is posted rather than delivered at once: events is empty right after the call
        // and fills only when await idles the main looper.
        proxy.onUserEarnedReward(null, RewardItem.DEFAULT_REWARD);
        assertTrue(events.isEmpty());
        assertSame(RewardItem.DEFAULT_REWARD, await());
    }

    @Test
    public void loadErrors() throws Exception {
        // The replies are set step by step: ret 5 gives the code as a suffix, an empty campaign
        // list gives plain no-fill, unparsable text gives an invalid-data error, and status 500
        // takes precedence over the unparsable body.
        assertEquals("No Ad Unit ID", failure(""));
        answer = "{\"ret\":5}";
        assertEquals("Ad No Fill - 5", failure("a"));
        answer = "{\"ret\":0,\"campaign_info\":[]}";
        assertEquals("Ad No Fill", failure("a"));
        answer = "not json";
        assertTrue(failure("a").startsWith("Server Error - Invalid Data "));
        status = 500;
        assertEquals("Server Error - Http Code 500", failure("a"));
        server.stop(0);
        // With the server stopped the connection is refused, which surfaces as a no-connect
        // network error.
        assertEquals("Network Error - No Connect", failure("a"));
        InitManager.getInstance().init(context, "");
        // The app id is checked at load time, so re-initialising with "" makes the next load fail.
        assertEquals("No APPID", failure("a"));
    }
}
