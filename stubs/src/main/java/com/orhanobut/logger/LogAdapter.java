// Stand-in for orhanobut logger's LogAdapter (not served on Maven Central): decides whether a line
// is printed. Nothing in the app logs through Logger, so only the switch is here.
package com.orhanobut.logger;

public interface LogAdapter {

    boolean isLoggable(int priority, String tag);
}
