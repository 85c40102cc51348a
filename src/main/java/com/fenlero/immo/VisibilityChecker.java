/*
 * Decides whether a view counts as visible on screen. The screen must be on, the view must report
 * isShown, and a required percentage of its area must lie within its global visible rectangle.
 * Each failed check returns false, and the reason is logged only when the debug flag is set.
 */
package com.fenlero.immo;

import android.graphics.Rect;
import android.view.View;

import com.dalrira.pushnotification.report.IntentLauncher;
import com.norrinix.common.Device;

public class VisibilityChecker {
    private static final String TAG = "VisibilityChecker";
    /**
     * Read once from a device property when the class loads, so changing the property later has no
     * effect until the process restarts.
     */
    public static final boolean DEBUG_SHOW_CHECK = Device.getBooleanProperty("debug.reaper.ad.show.check", false);

    private static boolean isViewShown(View view) {
        if (view != null && view.isShown()) {
            return true;
        }
        return false;
    }

    private static boolean checkAreaRate(View view, int showRate, String uuid) {
        if (view == null) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "uuid: " + uuid + ", checkAreaRate view is null, return false");
            }
            return false;
        }
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        boolean viewParentIsNull = (view.getParent() == null);
        if (!isVisible || viewParentIsNull) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "uuid: " + uuid + ", checkAreaRate isVisible=" + isVisible + ", viewParentIsNull=" + viewParentIsNull + ", return false");
            }
            return false;
        }
        Rect screenRect = new Rect();
        if (!view.getGlobalVisibleRect(screenRect)) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "uuid: " + uuid + ", checkAreaRate can not get global visible rect, return false");
            }
            return false;
        }
        // Areas are computed in long, so width times height, and the multiplication by 100 below,
        // cannot overflow int.
        long shownArea = (long) screenRect.height() * screenRect.width();
        long viewArea = (long) view.getHeight() * view.getWidth();
        // showRate is a percentage. Example: a 200x100 view with 200x50 visible gives 10000*100 =
        // 1000000 against 20000*50 = 1000000, which passes at rate 50 but fails at rate 60
        // (1200000). A zero-size view always fails.
        if (viewArea <= 0 || shownArea * 100 < viewArea * showRate) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "uuid: " + uuid + ", checkAreaRate shownArea < viewArea, return false");
            }
            return false;
        }
        if (DEBUG_SHOW_CHECK) {
            Logger.debug(TAG, "uuid: " + uuid + ", checkAreaRate  return true");
        }
        return true;
    }

    public static boolean isVisibleOnScreen(View view, int showRate, String uuid) {
        boolean isScreenOn = view != null && IntentLauncher.isScreenOn(view.getContext());
        if (!isScreenOn) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "screen is off now");
            }
            return false;
        }

        if (!isViewShown(view)) {
            if (DEBUG_SHOW_CHECK) {
                Logger.debug(TAG, "uuid: " + uuid + ", isVisibility is not Shown");
            }
            return false;
        }

        if (!checkAreaRate(view, showRate, uuid)) {
            return false;
        }

        return true;
    }

}
