package com.tordavan;

import java.util.Map;

/**
 * Reports an uncaught Java exception the way the watcher reports a hang (same report, path and
 * restart rule), then hands it on to the default handler it replaced.
 */
public class UnhandledExceptionHandler extends ANRWatchCat.WatcherThread implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mPrevHandler;

    public UnhandledExceptionHandler(int reporters, int depth, int exit, int retry, int ctrl, String path, String ver) {
        super(null, 0, reporters, depth, exit, retry, ctrl, path, ver);
        mPrevHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uncaughtException(Thread t, Throwable e) {
        // The throwing thread is listed with the exception's call stack.
        final Map<Thread, StackTraceElement[]> stMap = Thread.getAllStackTraces();
        stMap.put(t, e.getStackTrace());
        logReport(getReport(stMap, t, "EXCEPTION", 1), true);

        if( mPrevHandler != null ) {
            mPrevHandler.uncaughtException(t, e);
        }
    }
}
