/*
 * Drives the ANR watchdog under Robolectric with an activity set as Unity's current activity. It
 * starts the watchdog, then pumps the main looper in 100 ms steps. After ten steps, about one
 * second in which the main thread keeps answering, it prints whether a report exists yet and calls
 * createANR. The loop has no exit of its own.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.tordavan.ANRWatchCat;
import com.unity3d.player.UnityPlayer;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the Unity game: starts the ANR watchdog, keeps the main thread answering, then hangs it. */
@RunWith(RobolectricTestRunner.class)
public class AnrExample {
    @Test
    public void run() throws Exception {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        File report = new File("target/anr-report.json").getAbsoluteFile();
        // Deleting any earlier report makes report.exists below reflect this run only.
        report.delete();
        // main timeout 1 s, interval 0.2 s, call stacks 8 frames deep, no restart
        ANRWatchCat.initAnr(1, 0, 0, 0.2f, 1, 8, 0, 0, 0, report.getPath(), "1.0");
        ANRWatchCat.setInfo("level 3");
        ANRWatchCat.setID("player-1");
        ANRWatchCat.enable(ANRWatchCat.MODE_ANR);
        for (int i = 0; ; i++) {
            if (i == 10) {
                System.out.println("main thread answered for 1 s; report written: " + report.exists());
                System.out.println("createANR: the main thread hangs; the watchdog reports to " + report + " and ends the process");
                ANRWatchCat.createANR(0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
