// Stand-in for the maker's logging library (com.velsavio.oneringandroid.logger): a tagged logger
// that writes to android.util.Log.
package com.velsavio.oneringandroid.logger;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void log(LogLevel level, String message) {
        Log.println(level.priority, tag, message);
    }
}
