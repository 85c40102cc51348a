/*
 * Argument checks that each throw IllegalArgumentException with the given message when their
 * condition fails, and log the exception with its formatted stack trace first through a shared
 * helper.
 */
package com.fenlero.immo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class Preconditions {

    private static final String TAG = "Predicate";

    public static void checkTrue(boolean expression, String errorMessage) {
        if (!expression) {
            throwIllegalArgument(errorMessage);
        }
    }

    public static void checkNotNull(Object object, String errorMessage) {
        if (object == null) {
            throwIllegalArgument(errorMessage);
        }
    }

    /**
     * Fails for null as well, since instanceof is false for null.
     */
    public static void checkIsActivity(Context context, String errorMessage) {
        if (!(context instanceof Activity)) {
            throwIllegalArgument(errorMessage);
        }
    }

    /**
     * Logs before throwing, so the failure and its call site are recorded even if a caller catches
     * the exception.
     */
    private static void throwIllegalArgument(String errorMessage) {
        final IllegalArgumentException exception = new IllegalArgumentException(errorMessage);
        Logger.log(TAG, "throwIllegalArgumentException. " + StackTraceFormatter.format(exception));
        throw exception;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one throws.
     */
    public static void checkNotEmpty(String text, String errorMessage) {
        if (TextUtils.isEmpty(text)) {
            throwIllegalArgument(errorMessage);
        }
    }

    /**
     * Always throws; it has no condition to pass.
     */
    public static void fail(String errorMessage) {
        throwIllegalArgument(errorMessage);
    }
}
