// Stand-in for PagerBottomTabStrip (me.majiajie:pager-bottom-tab-strip): base class of every tab
// item shown in the bottom navigation.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /** Shows a number badge; 0 or less hides it. */
    public abstract void setMessageNumber(int number);

    /** Shows a dot badge without a number. */
    public abstract void setHasMessage(boolean hasMessage);

    public abstract void setDefaultDrawable(Drawable drawable);
}
