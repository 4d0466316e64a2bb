/*
 * The JUnit test that ANRWatchCatTest.child runs in a separate JVM, taking its job from the job
 * system property and its report path from path. run arms ANRWatchCat in MODE_ANR and
 * MODE_COMBAT_LOG and starts the chosen job. It then steps the main looper in 100 ms steps for
 * about 10 s, so reaching fail means nothing ended the process.
 */
package com.tordavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Unity side of a job that ends the process; ANRWatchCatTest runs it in a child JVM. */
@RunWith(RobolectricTestRunner.class)
public class AnrScenario {
    /** Sets the current activity and gives the app a launch activity for restartApp(). */
    static Application unity() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName c = new ComponentName(app, "Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering Main with a MAIN and LAUNCHER filter lets a lookup of the package's launch
        // activity find it; the "/Main" checks in ANRWatchCatTest depend on this.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        return app;
    }

    @Test
    public void run() throws Exception {
        Application app = unity();
        // The hook runs as the JVM exits and prints the next started activity, or "started null"
        // when none was started, which child then reads.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("started " + shadowOf(app).getNextStartedActivity())));
        String job = System.getProperty("job"), path = System.getProperty("path");
        ANRWatchCat.initAnr(1, 0, 0, 0.2f, 1, 8, 1, 0, 0, path, "1.2");
        ANRWatchCat.setInfo("lvl 3");
        ANRWatchCat.setFlags(ANRWatchCat.FLAG_OFFLINE);
        ANRWatchCat.enable(ANRWatchCat.MODE_ANR | ANRWatchCat.MODE_COMBAT_LOG);
        if (job.equals("quit")) ANRWatchCat.logQuit(0);
        if (job.equals("restart")) ANRWatchCat.restartActivity();
        if (job.equals("kill")) ANRWatchCat.killActivity(100);
        for (int i = 0; i < 100; i++) {
            if (i == 15 && job.equals("anr")) {
                // The hang is made only at step 15, about 1.5 s in, after checking that no report
                // exists yet, so the report cannot have been written before it.
                assertFalse(new File(path).exists());
                ANRWatchCat.createANR(0);
            }
            // idleFor moves the looper's clock 100 ms, while the sleep lets real time pass as
            // well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        fail("still running");
    }
}
