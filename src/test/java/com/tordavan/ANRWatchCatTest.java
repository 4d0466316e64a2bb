/*
 * Tests ANRWatchCat's reports of hangs, quits and uncaught exceptions, and the restart or exit
 * that follows them. Jobs that end the process go through child, which runs AnrScenario under
 * JUnitCore in a new JVM and reads back its console output and report file. The other tests drive
 * the static API in this process and use idleUntil to give the main looper and the watcher's
 * threads time to act.
 */
package com.tordavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchCatTest {
    /** Runs AnrScenario's job in a child JVM; answers its output and the report it left. */
    private static String[] child(String job) throws Exception {
        File report = File.createTempFile("anr", ".json"), out = File.createTempFile("anr", ".txt");
        // The file is removed right after its name is made, so its presence later shows the child
        // wrote the report, and AnrScenario can check it is still absent before the hang.
        report.delete();
        // The child uses this JVM's java binary and class path; -Djob and -Dpath become the
        // properties AnrScenario reads, and stderr is merged into the out file.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-XX:TieredStopAtLevel=1",
                "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "-Djob=" + job, "-Dpath=" + report, "org.junit.runner.JUnitCore", AnrScenario.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        // This runs whether or not the child ended, so a child stuck past 60 s is killed;
        // exitValue is then read only when ended is true, since a process that has not ended has
        // no exit value yet.
        p.destroyForcibly();
        String o = read(out);
        // AnrScenario.run fails if its loop finishes, which makes JUnitCore exit with a nonzero
        // status, so a zero here needs ANRWatchCat to have ended the process first; the child's
        // output serves as the failure message.
        assertTrue(o, ended && p.exitValue() == 0);
        return new String[] {o, report.exists() ? read(report) : ""};
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static void idleUntil(BooleanSupplier c) throws Exception {
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 s, before the condition is
        // asserted one last time.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void hangIsReportedThenTheAppRestartsAndEnds() throws Exception {
        String[] r = child("anr");
        // AnrScenario's shutdown hook prints the next started activity, so "/Main" means the
        // launcher activity registered in AnrScenario.unity was started.
        assertTrue(r[0], r[0].contains("/Main"));
        // "1.2" is the last argument to initAnr, "lvl 3" comes from setInfo and offline true comes
        // from FLAG_OFFLINE; retry is expected to be 0.
        assertTrue(r[1], r[1].contains("\"ver\":\"1.2\",\"device\":\"X\",\"offline\":true,\"retry\":0,\"cpu\":\"X\",\"type\":\"TIMEOUT\",\"info\":\"lvl 3\""));
        assertTrue(r[1], r[1].contains("\"state\":\"BLOCKED\",\"callstack\":[{\"func\":\"com.tordavan.ANRWatchCat$"));
    }

    @Test
    public void logQuitReportsThenRestartsAndEnds() throws Exception {
        String[] r = child("quit");
        assertTrue(r[0], r[0].contains("/Main"));
        assertTrue(r[1], r[1].contains("\"type\":\"QUIT\",\"info\":\"lvl 3\""));
    }

    @Test
    public void restartActivityAndKillActivityEndTheProcess() throws Exception {
        assertTrue(child("restart")[0].contains("/Main"));
        assertTrue(child("kill")[0].contains("started null"));
    }

    @Test
    public void infoIdFlagsExitAndDisableReachTheWatcher() throws Exception {
        ANRWatchCat.initAnr(5, 0, 0, 0.1f, 1, 8, 1, 0, 0, "target/unused.json", "1.2");
        ANRWatchCat.WatcherThread w = ANRWatchCat.anrInstance.mThread;
        ANRWatchCat.enable(ANRWatchCat.MODE_ANR);
        ANRWatchCat.setID("u1");
        ANRWatchCat.setInfo("lvl 3");
        ANRWatchCat.setFlags(ANRWatchCat.FLAG_OFFLINE);
        // The info thread's name is expected to carry a number, the id and the info, with the
        // number going from 8 to 9 once exit() is called.
        idleUntil(() -> ANRWatchCat.mInfoThread.getName().equals("Infocat:8u1:lvl 3") && !w.isStopped());
        ANRWatchCat.exit();
        idleUntil(() -> ANRWatchCat.mInfoThread.getName().equals("Infocat:9u1:lvl 3"));
        ANRWatchCat.cbTime();
        assertEquals(0, w.mTimeDiff);
        ANRWatchCat.disable();
        idleUntil(w::isStopped);
    }

    @Test
    public void reportEscapesQuotesAndBackslashesInInfoAndThreadNames() throws Exception {
        // getReport is called directly with a thread whose name, like the info, holds quotes and a
        // backslash; reading the same strings back through JSONObject shows both were escaped.
        ANRWatchCat.WatcherThread w = new ANRWatchCat.WatcherThread(new int[] {1, 1, 1}, 1, 1, 8, 0, 0, 0, "unused", "1.2");
        w.setInfo("say \"hi\" \\o/");
        Thread main = new Thread("main \"ui\"");
        JSONObject r = new JSONObject(w.getReport(Collections.singletonMap(main, new StackTraceElement[0]), main, "QUIT", 0));
        assertEquals("say \"hi\" \\o/", r.getString("info"));
        assertEquals("main \"ui\"", r.getJSONArray("callstacks").getJSONObject(0).getString("name"));
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
        Application app = AnrScenario.unity();
        File report = File.createTempFile("anr", ".json");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        BlockingQueue<Throwable> handedOn = new LinkedBlockingQueue<>();
        // The default handler is swapped for one that queues what it receives, and the finally
        // block restores it so later tests keep the handler they had.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            ANRWatchCat.initJUE(1, 8, 1, 0, 0, report.getPath(), "1.2");
            ANRWatchCat.setInfo("lvl 3");
            ANRWatchCat.throwBackgroundJavaException();
            // ANRWatchCat's handler is expected to report the exception and then pass it to the
            // handler that was default before initJUE; poll waits because the exception is thrown
            // on another thread.
            assertTrue(handedOn.poll(5, TimeUnit.SECONDS) instanceof ArrayIndexOutOfBoundsException);
            String json = read(report);
            assertTrue(json, json.contains("\"ue\":true,\"retry\":0,\"cpu\":\"X\",\"type\":\"EXCEPTION\",\"info\":\"lvl 3\""));
            assertTrue(json, json.contains("ANRWatchCat.java:"));
            assertEquals("Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // After exit() the report says so and nothing restarts.
            ANRWatchCat.exit();
            ANRWatchCat.throwBackgroundJavaException();
            assertNotNull(handedOn.poll(5, TimeUnit.SECONDS));
            assertTrue(read(report).contains("\"onexit\":true"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void unityCallsReachWhatTheyCall() {
        AnrScenario.unity();
        ANRWatchCat.initUE();
        ANRWatchCat.enable(ANRWatchCat.MODE_CALLBACK);
        ANRWatchCat.lateInit();
        ANRWatchCat.createGWP();
        boolean[] called = {false};
        ANRWatchCat.InvokeProxyCB(() -> called[0] = true);
        assertTrue(called[0]);
        assertThrows(ArrayIndexOutOfBoundsException.class, ANRWatchCat::throwUIThreadJavaException);
        assertThrows(ArrayIndexOutOfBoundsException.class, ANRWatchCat::throwNativeException);
        assertThrows(RuntimeException.class, ANRWatchCat::throwRuntimeException);
    }
}
