/*
 * Watches the Android main thread for hangs. On a hang it writes a JSON report of thread call
 * stacks to a file and ends the process, optionally relaunching the app first. A WatcherThread
 * runs on a single-thread executor: each round it sleeps, posts a CallbackThread to the main
 * looper and waits on that callback's monitor for a timeout picked by the paused and suspended
 * flags. Static setters push flags, ID and info into the watcher and into an idle thread whose
 * name carries them. initAnr must run before enable() and disable(), which dereference
 * anrInstance.
 */
package com.tordavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRWatchCat {
    private static native void anrCall(int ue);
    private static native int uepCall();
    private static native int acbCall(long start, long end, long pe, long cbt, long flags);
    private static native int gwpCall();

    /**
     * Watchdog state; mShouldStop and mHasStopped are coordinated through this object's monitor by
     * stop(), resume(), isStopped(), enable() and the end of each round. mHasStopped starts true
     * so the first enable() submits the runnable.
     */
    static class WatcherThread implements Runnable {
        /**
         * Three millisecond waits: index 0 normal, 1 paused, 2 suspended; suspended wins over
         * paused when both flags are set.
         */
        private int[]       mTimeout;
        private int         mInterval;
        /**
         * Zero skips building and writing the timeout report, but a hang still ends the process.
         */
        private int         mReporters;
        /**
         * Frames per thread in a report; file and line are printed only for threads whose depth
         * equals this value.
         */
        private int         mDepth;
        /**
         * When positive, a hang, or a quit that asks for a restart, calls restartApp before
         * exiting; exit() sets it to 0.
         */
        private int         mExit;
        private int         mRetry;
        private int         mCtrl;
        private String      mPath;
        private String      mVer;
        private String      mInfo;
        private boolean     mShouldStop = false;
        private boolean     mHasStopped = true;
        private boolean     mIsExit = false;
        private boolean     mPaused = false;
        private boolean     mSuspended = false;
        private boolean     mOffline = true;
        private Locale      mLoc;
        private Handler     mHandler = new Handler(Looper.getMainLooper());
        /**
         * Longest wait seen so far in ms; acbCall is made only when a round beats it, and cbTime()
         * resets it to 0.
         */
        public long         mTimeDiff;

        public WatcherThread(int[] timeout, int interval, int reporters, int depth, int exit, int retry, int ctrl, String path, String ver) {
            mTimeout    = timeout;
            mInterval   = interval;
            mReporters  = reporters;
            mDepth      = depth;
            mExit       = exit;
            mRetry      = retry;
            mCtrl       = ctrl;
            mPath       = path;
            mVer        = ver;
            mLoc        = Locale.US;
        }

        public void run() {
            mHasStopped = false;
            Thread.currentThread().setName("Watchcat");

            // prevTime is the end time of the previous finished round, 0 on the first, and is
            // handed to acbCall.
            for( long prevTime = 0; ; ) {
                if( Thread.interrupted() ) {
                    break;
                }

                try {
                    try {
                        // Thread.sleep clears the interrupt status when it throws, so an interrupt
                        // here lets the round go on; an interrupt during wait() ends the loop
                        // instead.
                        Thread.sleep(mInterval);
                    } catch( InterruptedException e ) {
                    }

                    final CallbackThread t = new CallbackThread();
                    long startTime;
                    // run() of the callback is synchronized on t too, so it cannot set mDone and
                    // notify until wait() has released the monitor; the notification cannot arrive
                    // before the wait starts.
                    synchronized( t ) {
                        mHandler.post(t);
                        startTime = System.currentTimeMillis();
                        // Example: only FLAG_PAUSED set gives index 1, so the wait is mTimeout[1].
                        // A zero entry makes wait() block until notified.
                        t.wait(mTimeout[mSuspended? 2 : (mPaused? 1 : 0)]);
                    }
                    final long endTime = System.currentTimeMillis();
                    // Example: posted at 1000, woken at 1250, mTimeDiff 200: dur 250 becomes the
                    // new maximum and acbCall gets (1000, 1250, prevTime, callback time, mFlags).
                    // A timed-out wait counts too.
                    final long dur = endTime - startTime;
                    if( dur > mTimeDiff ) {
                        mTimeDiff = dur;
                        acbCall(startTime, endTime, prevTime, t.time(), (long)mFlags);
                    }

                    // The callback did not run within the timeout, so the main thread is treated
                    // as hung.
                    if( !t.isDone() ) {
                        if( mReporters != 0 ) {
                            // A positive result adds "ue":true to the report.
                            final int ue = uepCall();
                            String json = getReport(mHandler.getLooper().getThread(), "TIMEOUT", ue);
                            if( t.isDone() ) {
                                // The main thread recovered while the report was built
                                prevTime = endTime;
                                continue;
                            }
                            logReport(json, false);
                        }

                        // restartApp may return without relaunching under the pause flags; the
                        // process exits either way.
                        if( mExit > 0 ) {
                            restartApp();
                        }
                        Runtime.getRuntime().exit(0);
                        // Runtime.exit normally does not return, so this runs only if it does.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    // The one-second sleep gives resume() a window to clear the request before the
                    // final check.
                    if( mShouldStop ) {
                        Thread.sleep(1000);
                        // Checked and marked stopped under the monitor enable() holds, so a
                        // resume() can no longer land after the last check.
                        synchronized( this ) {
                            if( mShouldStop ) {
                                mHasStopped = true;
                                break;
                            }
                        }
                    }

                    prevTime = endTime;
                } catch( InterruptedException e ) {
                    break;
                }
            }

            // Also reached when an interrupt breaks the loop, so enable() resubmits the runnable.
            mHasStopped = true;
        }
        
        /**
         * Builds a QUIT report of all threads, writes it, relaunches when restart is set and mExit
         * is positive, then ends the process.
         */
        public void logQuit(final boolean restart, final int ue) {
            logReport(getReport(mHandler.getLooper().getThread(), "QUIT", ue), restart);
            Runtime.getRuntime().exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        /**
         * Writes the report, if any, to the path and restarts the app when restart is set and
         * exit() has not run.
         */
        void logReport(String json, boolean restart) {
            if( json != null ) {
                synchronized( mSync ) {
                    // PrintWriter(String) truncates the file, so each report replaces the last;
                    // mSync orders this write with restartApp's launch. Open and write failures
                    // are swallowed.
                    try( PrintWriter pw = new PrintWriter(mPath) ) {
                        pw.print(json);
                        pw.flush();
                    } catch( Exception e ) {                        
                    }
                }
            }

            if( mExit > 0 && restart ) {
                restartApp();
            }
        }

        private String getReport(Thread handlerThread, String type, int ue) {
            // Snapshot of every live thread's stack at this moment.
            return getReport(Thread.getAllStackTraces(), handlerThread, type, ue);
        }

        /**
         * Builds the report from the given call stacks, one per thread.
         */
        String getReport(final Map<Thread, StackTraceElement[]> stMap, Thread handlerThread, String type, int ue) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final PrintStream ps = new PrintStream(baos);

            // "device" and "cpu" are always "X"; the optional keys appear only when their flag is
            // set. A null mInfo comes back from esc as null and prints as "null" inside the
            // quotes.
            ps.printf(mLoc, "{\"title\":\"ANR Report\",\"ver\":\"%s\",\"device\":\"X\"%s%s%s%s,\"retry\":%d,\"cpu\":\"X\",\"type\":\"%s\",\"info\":\"%s\",\"callstacks\":[",
                mVer, mIsExit? ",\"onexit\":true" : "", mPaused? (mSuspended? ",\"paused\":2" : ",\"paused\":1") : "", mOffline? ",\"offline\":true" : "", (ue>0)? ",\"ue\":true" : "", mRetry, type, esc(mInfo));
            // Clearing the bits changes mCtrl for later reports too. Example: ctrl 33 (32|1) with
            // retry 1 drops the debug mode, leaving 32, so only always-shown threads are listed.
            if( (mCtrl & CTRL_RETRY_OFF1) != 0 && mRetry < 2 ) {
                mCtrl &= ~CTRL_DEBUG_MODE;
            } else if( (mCtrl & CTRL_RETRY_OFF2) != 0 && mRetry < 3 ) {
                mCtrl &= ~CTRL_DEBUG_MODE;
            }

            // Decremented for each thread shown only through the debug mode; once it is no longer
            // positive, non-native frames of reduced-depth threads are not written.
            int maxThread = 80;
            boolean first = true;
            for( Thread t : stMap.keySet() ) {
                int depth = mDepth;
                // The looper thread of the handler, threads named "main" or "UnityMain", and
                // blocked threads are always listed.
                boolean display = (t == handlerThread) || t.getName().equals("main") || t.getName().equals("UnityMain") || (t.getState() == Thread.State.BLOCKED);
                if( !display ) {
                    int dbg = mCtrl & CTRL_DEBUG_MODE;
                    // Debug mode 0 adds no threads.
                    if( dbg == 1 ) {
                        // Threads running code of this package
                        final StackTraceElement[] st = stMap.get(t);
                        for( int i=0; i<st.length; i++ ) {
                            if( st[i].getClassName().startsWith("com.tordavan.") ) {
                                display = true;
                                maxThread--;
                                break;
                            }
                        }
                    } else if( dbg == 2 ) {
                        // Running threads that are not idle in their looper
                        if( t.getState() == Thread.State.RUNNABLE ) {
                            final StackTraceElement[] st = stMap.get(t);
                            if( st.length > 0 && !st[0].getMethodName().equals("nativePollOnce") ) {
                                display = true;
                                maxThread--;
                                // Shorter stack, printed without file and line unless mDepth is
                                // also 4.
                                depth = 4;
                            }
                        }
                    } else if( dbg == 3 ) {
                        // All threads with a short callstack
                        display = true;
                        maxThread--;
                        depth = 2;
                    }
                }
                if( !display ) {
                    continue;
                }

                // A comma goes between thread objects but not before the first.
                if( first ) {
                    first = false;
                } else {
                    ps.print(",");
                }

                ps.printf(mLoc, "{\"name\":\"%s\",\"state\":\"%s\"", esc(t.getName()), t.getState());

                final StackTraceElement[] st = stMap.get(t);
                if( st.length > 0 ) {
                    // Returning null drops the whole report, so logReport writes no file.
                    if( (mCtrl & CTRL_NO_COMBAT_LOG) != 0 && mPaused && !mSuspended && t.getState() == Thread.State.BLOCKED && t.getName().equals("main") && st[0].getClassName().startsWith("com.tordavan.ANRWatchCat$CallbackThread") ) {
                        return null;
                    }
                    ps.print(",\"callstack\":[");
                    try {
                        // Example: 30 frames with depth 4 prints 4 frames; a 2-frame stack prints
                        // 2.
                        final int filterSize = (st.length < depth)? st.length : depth;
                        for( int i=0; i<filterSize; i++ ) {
                            if( i != 0 ) {
                                ps.print(",");
                            }

                            final StackTraceElement e = st[i];
                            if( e.isNativeMethod() ) {
                                ps.printf(mLoc, "{\"func\":\"%s.%s [native]\"}", e.getClassName(), e.getMethodName());
                            } else if( depth == mDepth ) {
                                ps.printf(mLoc, "{\"func\":\"%s.%s [%s:%d]\"}", e.getClassName(), e.getMethodName(), e.getFileName(), e.getLineNumber());
                            } else if( maxThread > 0 ) {
                                ps.printf(mLoc, "{\"func\":\"%s.%s\"}", e.getClassName(), e.getMethodName());
                            }
                        }
                    } catch( Exception e ) {
                    }
                    ps.print("]");
                }
                ps.print("}");
            }

            ps.print("]}");
            // The PrintStream and this String both use the platform default charset.
            return new String(baos.toByteArray());
        }

        /**
         * Escapes quotes, backslashes and control characters for a JSON string; null stays null.
         */
        static String esc(String s) {
            if( s == null ) {
                return null;
            }
            final StringBuilder sb = new StringBuilder();
            for( char c : s.toCharArray() ) {
                if( c == '"' || c == '\\' ) {
                    sb.append('\\').append(c);
                } else if( c < 0x20 ) {
                    sb.append(String.format(Locale.US, "\\u%04x", (int)c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /**
         * Only requests a stop; run() honours it after its current round and a one-second grace,
         * if resume() has not cleared it.
         */
        synchronized void stop() {
            mShouldStop = true;
        }

        synchronized boolean isStopped() {
            return mHasStopped;
        }

        synchronized void resume() {
            mShouldStop = false;
        }

        /**
         * With mExit 0 no later restart happens, and mIsExit adds "onexit":true to later reports.
         */
        synchronized void exit() {
            mExit = 0;
            mIsExit = true;
        }

        /**
         * Written without the monitor and read by the watcher in getReport.
         */
        void setInfo(String s) {
            mInfo = s;
        }

        /**
         * Keeps only the paused, suspended and offline bits; the full value stays in the static
         * mFlags.
         */
        void setFlags(int flags) {
            mPaused    = ((flags & FLAG_PAUSED) != 0);
            mSuspended = ((flags & FLAG_SUSPENDED) != 0);
            mOffline   = ((flags & FLAG_OFFLINE) != 0);
        }
    }

    /**
     * Runnable posted once per round to the main looper; run() marks it done and wakes the waiting
     * watcher.
     */
    static class CallbackThread implements Runnable {
        private long    mTime;
        private boolean mDone;

        public synchronized void run() {
            mTime = System.currentTimeMillis();
            mDone = true;
            notifyAll();
        }

        /**
         * 0 when run() has not executed.
         */
        long time() {
            return mTime;
        }

        synchronized boolean isDone() {
            return mDone;
        }        
    }

    // Config
    public static final int CTRL_NO_INFO_THREAD = 512;
    /**
     * Control bits: 512 stops updateInfo from starting or waking the info thread, and 2048 makes
     * setID ignore its argument.
     */
    public static final int CTRL_NO_PRESET_ID   = 2048;

    public static final int CTRL_NO_COMBAT_LOG  = 128;         // No report while the main thread waits on a callback during a pause
    public static final int CTRL_RETRY_OFF1     = 32;          // Clear the debug mode while retry < 2
    public static final int CTRL_RETRY_OFF2     = 64;          // Clear the debug mode while retry < 3
    /**
     * Two-bit mask; values 1 to 3 pick extra threads in getReport.
     */
    public static final int CTRL_DEBUG_MODE     = 3;

    // Flags
    public static final int FLAG_ALL_DISABLE    = 0x00000001;
    /**
     * exit() sets FLAG_ALL_DISABLE and restartApp sets 0x10; the whole value appears in hex in the
     * info thread name.
     */
    public static final int FLAG_PAUSED         = 0x00000002;
    public static final int FLAG_SUSPENDED      = 0x00000004;
    public static final int FLAG_OFFLINE        = 0x00000008;

    // Mode
    public static final int MODE_ANR            = 0x00000001;
    /**
     * Mode bits stored by enable(): MODE_CALLBACK makes lateInit pass the mode to anrCall, and
     * MODE_COMBAT_LOG makes logQuit ask for a restart.
     */
    public static final int MODE_CALLBACK       = 0x00000002;
    public static final int MODE_COMBAT_LOG     = 0x00000008;

    /**
     * Read by the watcher for acbCall and by restartApp.
     */
    private static int                  mFlags;
    private static int                  mMode;
    /**
     * Overwritten by each constructor call; the watcher keeps its own copy, which getReport may
     * change.
     */
    private static int                  mCtrl;
    public final WatcherThread          mThread;
    /**
     * One worker thread, so the watcher never runs twice at once; enable() resubmits it after it
     * stops.
     */
    private        ExecutorService      mExecutor;
    static         ANRWatchCat          anrInstance;
    static         UnhandledExceptionHandler ueInstance;
    /**
     * Orders report writes against the relaunch in restartApp.
     */
    public static Object                mSync = new Object();
    public static String                mID   = "";
    public static String                mInfo = "";
    public static Thread                mInfoThread;

    public ANRWatchCat(int[] timeout, int interval, int reporters, int depth, int exit, int retry, int ctrl, String path, String ver) {
        mCtrl = ctrl;
        mExecutor = Executors.newSingleThreadExecutor();
        mThread = new WatcherThread(timeout, interval, reporters, depth, exit, retry, ctrl, path, ver);
    }

    /**
     * Seconds become milliseconds. !(x > 0) also catches NaN, so non-positive or NaN pause and
     * suspend values fall back to the main timeout: main 5, pause 0, suspend 10 give {5000, 5000,
     * 10000}. Only the first call builds the instance.
     */
    public static void initAnr(float mainTimeout, float pauseTimeout, float suspendTimeout, float interval, int reporters, int depth, int exit, int retry, int ctrl, String path, String ver) {
        if( anrInstance == null ) {
            if( !(pauseTimeout > 0) ) {
                pauseTimeout = mainTimeout;
            }
            if( !(suspendTimeout > 0) ) {
                suspendTimeout = mainTimeout;
            }
            int[] timeout = {(int)(mainTimeout * 1000), (int)(pauseTimeout * 1000), (int)(suspendTimeout * 1000)};
            anrInstance = new ANRWatchCat(timeout, (int)(interval * 1000), reporters, depth, exit, retry, ctrl, path, ver);
        }
    }

    /**
     * Runs on the UI thread and does nothing when there is no current activity.
     */
    public static void initUE() {
        runOnUiThread(new Runnable() {
            public void run() {
                anrCall(-1);
            }
        });
    }

    /**
     * Only the first call creates the handler; later arguments are ignored.
     */
    public static void initJUE(int reporters, int depth, int exit, int retry, int ctrl, String path, String ver) {
        if( ueInstance == null ) {
            ueInstance = new UnhandledExceptionHandler(reporters, depth, exit, retry, ctrl, path, ver);
        }
    }

    public static void restartApp() {
        // Unless control bit 0x100 is set, no restart while paused but not suspended
        if( (mCtrl & 0x100) == 0 && (mFlags & FLAG_PAUSED) != 0 && (mFlags & FLAG_SUSPENDED) == 0 ) {
            return;
        }
        // Marks bit 0x10 and wakes the info thread so its name shows the new flags before the
        // launch.
        mFlags |= 0x10;
        refreshInfo();
            
        synchronized( mSync ) {
            try {
                final Activity a = UnityPlayer.currentActivity;
                final Context c = a.getApplicationContext();
                // The restart task intent clears the existing task. A null activity or launch
                // failure is swallowed, and this method never ends the process itself.
                final Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
                if( i != null ) {
                    c.startActivity(Intent.makeRestartActivityTask(i.getComponent()));
                }
            } catch( Exception e ) {
            }
        }
    }

    /**
     * Relaunches, subject to the pause rule in restartApp, then ends the process.
     */
    public static void restartActivity() {
        restartApp();
        Runtime.getRuntime().exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns at once; a background thread sleeps tm ms and then ends the process, even if its
     * sleep is interrupted.
     */
    public static void killActivity(final int tm) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(tm);
                } catch( InterruptedException e ) {
                }

                Runtime.getRuntime().exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    /**
     * Does nothing before initAnr; the restart request is the MODE_COMBAT_LOG bit from the last
     * enable().
     */
    public static void logQuit(final int ue) {
        if( anrInstance != null ) {
            anrInstance.mThread.logQuit((mMode & MODE_COMBAT_LOG) != 0, ue);
        }
    }

    public static void setID(String id) {
        if( (mCtrl & CTRL_NO_PRESET_ID) == 0 ) {
            mID = id;
            updateInfo();
        }
    }

    /**
     * Fans the text out to whichever handlers exist, then refreshes the info thread name.
     */
    public static void setInfo(String info) {
        if( anrInstance != null ) {
            anrInstance.mThread.setInfo(info);
        }
        if( ueInstance != null ) {
            ueInstance.setInfo(info);
        }
        mInfo = info;
        updateInfo();
    }

    /**
     * Starts the info thread on first use; each later call interrupts it so it renames itself.
     * Example: flags 6, ID "ab", info "x" give "Infocat:6ab:x".
     */
    private static void updateInfo() {
        if( (mCtrl & CTRL_NO_INFO_THREAD) == 0 ) {
            if( mInfoThread == null ) {
                mInfoThread = new Thread(new Runnable() {
                    public void run() {
                        for(;;) {
                            mInfoThread.setName(String.format(Locale.US, "Infocat:%X%s:%s", mFlags, mID, mInfo));
                            try {
                                // Sleeps until interrupted; each interrupt causes one rename.
                                Thread.sleep(Long.MAX_VALUE);
                            } catch( InterruptedException e ) {
                            }
                        }
                    }
                });
                mInfoThread.start();
            }
            refreshInfo();
        }
    }

    private static void refreshInfo() {
        if( mInfoThread != null ) {
            mInfoThread.interrupt();
        }
    }

    /**
     * Stored statically first so restartApp and acbCall see the new value, then copied into both
     * handlers.
     */
    public static void setFlags(int flags) {
        mFlags = flags;
        refreshInfo();            
        if( anrInstance != null ) {
            anrInstance.mThread.setFlags(flags);
        }
        if( ueInstance != null ) {
            ueInstance.setFlags(flags);
        }        
    }

    /**
     * Holding the watcher's monitor keeps isStopped() and resume() atomic with the watcher's final
     * stop check: a stopped watcher is resubmitted, a running one has any pending stop cancelled.
     */
    public static synchronized void enable(int ctrl) {
        mMode = ctrl;
        if( (ctrl & MODE_ANR) != 0 ) {
            synchronized( anrInstance.mThread ) {
                if( anrInstance.mThread.isStopped() ) {
                    anrInstance.mExecutor.execute(anrInstance.mThread);
                } else {
                    anrInstance.mThread.resume();
                }
            }
        }
    }

    /**
     * Calls anrCall(-2), then asks the watcher to stop; needs anrInstance.
     */
    public static synchronized void disable() {
        anrCall(-2);
        anrInstance.mThread.stop();
    }

    /**
     * Passes the mode stored by enable() to native code on the UI thread.
     */
    public static synchronized void lateInit() {
        if( (mMode & MODE_CALLBACK) != 0 ) {
            runOnUiThread(new Runnable() {
                public void run() {
                    anrCall(mMode);
                }
            });
        }
    }

    /**
     * Disables restarts, marks later reports as on exit and sets FLAG_ALL_DISABLE in the info
     * thread name.
     */
    public static synchronized void exit() {
        if( anrInstance != null ) {
            anrInstance.mThread.exit();
        }
        if( ueInstance != null ) {
            ueInstance.exit();
        }
        mFlags |= FLAG_ALL_DISABLE;
        refreshInfo();
    }

    /**
     * With the maximum reset, the next round's wait is passed to acbCall again.
     */
    public static void cbTime() {
        if( anrInstance != null ) {
            anrInstance.mThread.mTimeDiff = 0;
        }
    }

    /**
     * Runs the callback on the calling thread.
     */
    public static void InvokeProxyCB(ProxyCallback cb) {
        cb.cb();
    }

    /**
     * Drops the runnable when there is no current activity.
     */
    private static void runOnUiThread(Runnable r) {
        final Activity a = UnityPlayer.currentActivity;
        if( a != null ) {
            a.runOnUiThread(r);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Interface for testing

    public static synchronized void createANR(final int seconds) {
        // Test hang: after the delay one thread holds anrInstance's monitor forever, and a second
        // later the main thread blocks trying to take it, so the watcher times out.
        new Thread(new Runnable() {
            public void run() {
                if( seconds > 0 ) {
                    try {
                        Thread.sleep(seconds * 1000L);
                    } catch( InterruptedException e ) {
                    }
                }

                new Thread(new Runnable() {
                    public void run() {
                        // Needs anrInstance; sleeps in a loop without releasing the monitor.
                        synchronized( anrInstance ) {
                            for(;;) {
                                try {
                                    Thread.sleep(60 * 1000);
                                } catch( InterruptedException e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
                
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        synchronized( anrInstance ) {
                            // Reached only if the monitor is ever acquired.
                            throw new IllegalStateException();
                        }
                    }
                }, 1000L);
            }
        }).start();
    }

    /**
     * Index 2 of a one-element array throws an ArrayIndexOutOfBoundsException that nothing catches
     * on a new thread.
     */
    public static void throwBackgroundJavaException() {
        new Thread(new Runnable() {
            public void run() {
                int[] e = new int[1];
                String.valueOf(e[2]);
            }
        }).start();
    }

    /**
     * Same exception, thrown on the UI thread.
     */
    public static void throwUIThreadJavaException() {
        runOnUiThread(new Runnable() {
            public void run() {
                int[] e = new int[1];
                String.valueOf(e[2]);
            }
        });
    }

    /**
     * Thrown on the calling thread.
     */
    public static void throwRuntimeException() {
        throw new RuntimeException("Uncaught JVM exception");
    }

    /**
     * Throws ArrayIndexOutOfBoundsException on the calling thread.
     */
    public static void throwNativeException() {
        int[] e = new int[1];
        String.valueOf(e[2]);
    }

    /**
     * Calls the native gwpCall and ignores its result.
     */
    public static void createGWP() {
        gwpCall();
    }
}
