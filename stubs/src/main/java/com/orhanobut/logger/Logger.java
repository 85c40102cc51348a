// Stand-in for orhanobut logger's Logger (not served on Maven Central): the adapter registry the app
// fills at start.
package com.orhanobut.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    private static final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }
}
