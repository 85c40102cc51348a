// Stand-in for PagerBottomTabStrip (me.majiajie:pager-bottom-tab-strip, fork used by the app): its
// tab selection listener. The fork passes whether the selection came from a tap on the tab.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /**
     * @param index     the newly selected tab, in the order the tabs were added
     * @param old       the previously selected tab, -1 if none
     * @param fromClick true when the user tapped the tab
     */
    void onSelected(int index, int old, boolean fromClick);

    /** The already selected tab was selected again. */
    void onRepeat(int index);
}
