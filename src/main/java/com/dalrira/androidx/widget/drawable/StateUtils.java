/*
 * Searches a drawable state array linearly for one state attribute, treating a null array as not
 * containing it.
 */
package com.dalrira.androidx.widget.drawable;

import java.util.concurrent.atomic.AtomicInteger;

public class StateUtils {

    static {
        new AtomicInteger(1);
    }

    public static boolean containsState(final int[] iStateSet, final int iState) {
        if (iStateSet == null) {
            return false;
        } else {
            for (int iterIState : iStateSet) {
                if (iterIState == iState) {
                    return true;
                }
            }
            return false;
        }
    }
}
