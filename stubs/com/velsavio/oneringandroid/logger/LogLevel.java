// Stand-in for the maker's logging library (com.velsavio.oneringandroid.logger): the log levels,
// each with its android.util.Log priority.
package com.velsavio.oneringandroid.logger;

import android.util.Log;

public enum LogLevel {
    DEBUG(Log.DEBUG);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
