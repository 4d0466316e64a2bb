import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norlano.adn.ads.AdConfig;
import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdError;
import com.norlano.adn.ads.interstitial.InterstitialAd;
import com.norlano.adn.ads.rewarded.RewardItem;
import com.norlano.adn.ads.rewarded.RewardedAd;
import com.norlano.adn.ads.rewarded.RewardedAdListener;
import com.norlano.adn.config.Settings;
import com.norlano.adn.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's side of the ad network SDK, against the stand-in ad server (stubs/AdServer.java) on
 * 127.0.0.1, port -Dadn.port (8089 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkExample {
    static final String SERVER = "http://127.0.0.1:" + System.getProperty("adn.port", "8089");

    /**
     * Prints each callback with the ad's name; events counts them so the app can wait for one.
     */
    static class PrintingListener implements RewardedAdListener {
        final String name;
        int events;

        PrintingListener(String name) {
            this.name = name;
        }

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
        for (int i = 0; i < 1000 && listener.events < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InitManager.getInstance().init(app, "example-app");
        Settings.adServerUrl = SERVER + "/ads";
        System.out.println("init error: " + InitManager.getInstance().getInitError() + ", ad server: " + Settings.adServerUrl);

        InterstitialAd interstitial = new InterstitialAd(app, "interstitial-1");
        PrintingListener interstitialListener = new PrintingListener("interstitial");
        interstitial.loadAd(new AdConfig(), interstitialListener);
        waitFor(interstitialListener, 1);
        System.out.println("interstitial: isValid=" + interstitial.isValid());

        RewardedAd rewarded = new RewardedAd(app, "rewarded-1");
        PrintingListener rewardedListener = new PrintingListener("rewarded");
        rewarded.loadAd(new AdConfig(), rewardedListener);
        waitFor(rewardedListener, 1);
        System.out.println("rewarded: isValid=" + rewarded.isValid());

        PrintingListener emptyListener = new PrintingListener("empty placement id");
        new InterstitialAd(app, "").loadAd(new AdConfig(), emptyListener);
        waitFor(emptyListener, 1);

        PrintingListener noFillListener = new PrintingListener("nofill-1");
        new InterstitialAd(app, "nofill-1").loadAd(new AdConfig(), noFillListener);
        waitFor(noFillListener, 1);
    }
}
