// Stand-in for orhanobut logger's AndroidLogAdapter (not served on Maven Central): the logcat
// adapter, on by default; subclasses override isLoggable to switch it off.
package com.orhanobut.logger;

public class AndroidLogAdapter implements LogAdapter {

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
