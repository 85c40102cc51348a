/*
 * Builds and shows a full-screen exit dialog that frames a native ad between a title row and a
 * pair of exit and continue buttons. create() copies the texts and the loader into a new view and
 * returns it only if init() succeeds. buildContent picks one of three arrangements from the ad
 * size and fills contentView with the image, title, description and close button. It then nests
 * contentView in a DialogLayout centred on a translucent backdrop. show() adds the view to the
 * activity window through a posted ShowRunnable, and dismiss(), also reached on detach, removes it
 * through DismissRunnable.
 */
package com.ak.torch.core.loader.view.exit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ak.base.image.ImageLoader;
import com.ak.base.task.TaskExecutor;
import com.ak.base.utils.DisplayUtils;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.view.AdImageView;
import com.ak.torch.core.loader.view.AdLayouts;
import com.ak.torch.core.loader.view.AdViewBase;
import com.ak.torch.core.loader.view.DescTextView;
import com.ak.torch.core.loader.view.DialogLayout;
import com.ak.torch.core.loader.view.TitleTextView;
import com.ak.torch.core.loader.view.layout.AdLayout;
import com.ak.torch.core.loader.view.layout.AdLayoutSpacing;
import com.ak.torch.core.loader.view.layout.ButtonLayout;

import java.lang.ref.WeakReference;

public final class ExitAdView extends AdViewBase {
    private String title, exitText, cancelText;
    private AdLayout adLayout;

    ExitAdLoader loader;

    /**
     * Private so that instances come only from create(), which sets the texts and the loader
     * before init() runs.
     */
    private ExitAdView(Context context, TorchNativeAd nativeAd, TorchAdViewLoaderListener listener) {
        super(context, null, nativeAd, listener);
    }

    public static ExitAdView create(Context context, TorchNativeAd nativeAd, String title, String exitText,
            String cancelText, ExitAdLoader loader, TorchAdViewLoaderListener listener) {
        ExitAdView view = new ExitAdView(context, nativeAd, listener);
        view.title = title;
        view.exitText = exitText;
        view.cancelText = cancelText;
        view.loader = loader;
        // A null result tells the caller that init() failed, and ImageLoadListener then posts
        // CreateFailedRunnable instead of storing the view.
        return view.init() ? view : null;
    }

    @Override
    protected final boolean isFullScreen() {
        return true;
    }

    /**
     * Returns true once the show is posted, not once the window is attached. It returns false
     * after destroy, when the activity has been collected, or when there is no WindowManager.
     */
    public final boolean show(WeakReference<Activity> activityRef) {
        if (destroyed) {
            return false;
        }
        // Kept so that dismiss() can reach the same activity's WindowManager later.
        this.activityRef = activityRef;
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_TOUCH_MODAL sends touches outside the window's bounds to the windows behind it.
        // With MATCH_PARENT in both directions, though, the window covers the whole activity.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (windowManager == null) {
            return false;
        }
        // Marked before ShowRunnable runs, because adding the window is deferred to TaskExecutor.
        shown = true;
        TaskExecutor.execute(new ShowRunnable(this, windowManager, params));
        return true;
    }

    @Override
    protected final void dismiss() {
        // Does nothing when show() never ran or the view is not showing, so a later call from
        // onDetached after an explicit dismiss has no effect.
        if (activityRef == null || !isShowing()) {
            return;
        }
        removeAdView();
        // The window removal is posted only while the activity is still reachable; if it has been
        // collected, only removeAdView runs.
        if (activityRef.get() != null) {
            WindowManager windowManager = (WindowManager) activityRef.get()
                    .getSystemService(Context.WINDOW_SERVICE);
            TaskExecutor.execute(new DismissRunnable(this, windowManager));
        }
    }

    /**
     * Created once per view, so every click on a button reaches the same listener bound to this
     * view.
     */
    private View.OnClickListener exitClickListener = new ExitClickListener(this);
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    private View.OnClickListener closeClickListener = new CloseClickListener(this);

    @Override
    protected final View.OnClickListener getCloseListener() {
        return closeClickListener;
    }

    @Override
    protected final boolean buildContent() {
        contentView = new FrameLayout(getContext());

        // Android ARGB colour with alpha 0x99 over black, which dims the activity behind the
        // dialog.
        setBackgroundColor(0x99000000);

        // pick the layout metrics for the requested ad size
        AdLayout layout = new AdLayout();
        // Each size maps to dp values scaled by density and truncated to int. At density 2.0,
        // SIZE_1 gives a 534 by 182 px content area with a 100 by 132 px image and a 40 px side
        // margin.
        if (adSize.equals(ExitAdSizes.SIZE_1)) {
            layout.type = 0;
            layout.width = (int) (267.0 * DisplayUtils.getDensity());
            layout.height = (int) (91.0 * DisplayUtils.getDensity());
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 50.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 66.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 20.0);
            layout.maxLines = 2;
            layout.closeRightMargin = (int) (DisplayUtils.getDensity() * 1.0);
            layout.closeBottomMargin = (int) (DisplayUtils.getDensity() * 1.0);
        } else if (adSize.equals(ExitAdSizes.SIZE_2)) {
            layout.type = 0;
            layout.width = (int) (DisplayUtils.getDensity() * 267.0);
            layout.height = (int) (DisplayUtils.getDensity() * 117.0);
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 100.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 83.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 12.0);
            layout.maxLines = 2;
            layout.closeRightMargin = layout.sideMargin;
            // Puts the close button's bottom edge level with the image's bottom edge; at density
            // 2.0 that is (234 - 166) / 2 = 34 px.
            layout.closeBottomMargin = (layout.height - layout.imageHeight) / 2;
        } else if (adSize.equals(ExitAdSizes.SIZE_3)) {
            // Type 2 stacks a title, a one-line description and one wide image. SIZE_3, SIZE_4 and
            // SIZE_5 differ only in total height and image height.
            layout.type = 2;
            layout.width = (int) (DisplayUtils.getDensity() * 267.0);
            layout.height = (int) (DisplayUtils.getDensity() * 181.0);
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 240.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 120.0);
            layout.topMargin = (int) (DisplayUtils.getDensity() * 10.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 14.0);
        } else if (adSize.equals(ExitAdSizes.SIZE_4)) {
            layout.type = 2;
            layout.width = (int) (DisplayUtils.getDensity() * 267.0);
            layout.height = (int) (DisplayUtils.getDensity() * 193.0);
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 240.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 135.0);
            layout.topMargin = (int) (DisplayUtils.getDensity() * 10.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 14.0);
        } else if (adSize.equals(ExitAdSizes.SIZE_5)) {
            layout.type = 2;
            layout.width = (int) (DisplayUtils.getDensity() * 267.0);
            layout.height = (int) (DisplayUtils.getDensity() * 217.0);
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 240.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 160.0);
            layout.topMargin = (int) (DisplayUtils.getDensity() * 10.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 14.0);
        } else if (adSize.equals(ExitAdSizes.SIZE_6)) {
            layout.type = 0;
            layout.width = (int) (267.0 * DisplayUtils.getDensity());
            layout.height = (int) (76.0 * DisplayUtils.getDensity());
            layout.imageWidth = (int) (67.0 * DisplayUtils.getDensity());
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 50.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 10.0);
            layout.maxLines = 1;
            // SIZE_6 leaves closeRightMargin and closeBottomMargin unset and uses this flag to
            // place the close button at the bottom left instead.
            layout.closeAtBottom = true;
        } else if (adSize.equals(ExitAdSizes.SIZE_7)) {
            // Type 1 is the only arrangement that reads three image URLs: a title above a one-line
            // description, over a row of three images.
            layout.type = 1;
            layout.maxLines = 1;
            layout.contentGap = (int) (DisplayUtils.getDensity() * 4.0);
            layout.width = (int) (DisplayUtils.getDensity() * 345.0);
            layout.height = (int) (DisplayUtils.getDensity() * 137.0);
            layout.imageWidth = (int) (DisplayUtils.getDensity() * 108.0);
            layout.imageHeight = (int) (DisplayUtils.getDensity() * 70.0);
            layout.topMargin = (int) (DisplayUtils.getDensity() * 17.0);
            layout.sideMargin = (int) (DisplayUtils.getDensity() * 8.0);
        } else {
            // Any other size yields no layout, and buildContent returns false.
            layout = null;
        }
        adLayout = layout;
        if (adLayout == null) {
            return false;
        }
        // Type 0 puts an icon beside the text, type 1 adds a row of three images, and type 2 adds
        // a single large image.
        switch (adLayout.type) {
        case 0:
            AdImageView icon = new AdImageView(getContext());
            ImageLoader.displayImage(imageUrl, icon);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    adLayout.imageHeight);
            imageParams.leftMargin = adLayout.sideMargin;
            // Centres the icon vertically. At density 3.0 with SIZE_1 this is (273 - 198) / 2 = 37
            // px after integer division.
            imageParams.topMargin = (adLayout.height - adLayout.imageHeight) / 2;
            contentView.addView(icon, imageParams);

            // Text
            LinearLayout textLayout = new LinearLayout(getContext());
            textLayout.setOrientation(LinearLayout.VERTICAL);

            TextView titleText = new TitleTextView(getContext());
            // The title is always capped at two lines, while the description follows the size's
            // maxLines.
            titleText.setMaxLines(2);
            titleText.setText(adTitle);
            textLayout.addView(titleText, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView descText = new DescTextView(getContext());
            descText.setMaxLines(adLayout.maxLines);
            descText.setText(adDesc);
            FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            descParams.topMargin = adLayout.contentGap;
            textLayout.addView(descText, descParams);

            // The text fills the content box except for its margins. The left margin skips the
            // icon plus two side margins, so at density 2.0 with SIZE_2 the text starts at 24 * 2
            // + 200 = 248 px. The vertical margins match the icon's, which keeps the text within
            // the icon's height.
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            textParams.topMargin = (adLayout.height - adLayout.imageHeight) / 2;
            textParams.bottomMargin = (adLayout.height - adLayout.imageHeight) / 2;
            textParams.leftMargin = adLayout.sideMargin * 2 + adLayout.imageWidth;
            textParams.rightMargin = adLayout.sideMargin;
            contentView.addView(textLayout, textParams);

            // close button
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, getCloseButtonHeight());
            // closeAtBottom is set only for SIZE_6.
            if (adLayout.closeAtBottom) {
                closeButtonParams.gravity = Gravity.BOTTOM;
                closeButtonParams.leftMargin = adLayout.sideMargin;
                closeButtonParams.rightMargin = adLayout.sideMargin;
                closeButtonParams.bottomMargin = (adLayout.height - adLayout.imageHeight) / 2;
            }
            else {
                closeButtonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                closeButtonParams.leftMargin = adLayout.closeRightMargin;
                closeButtonParams.rightMargin = adLayout.closeRightMargin;
                closeButtonParams.bottomMargin = adLayout.closeBottomMargin;
            }
            contentView.addView(getCloseButton(), closeButtonParams);
            break;
        case 1:
            TextView textView = new TitleTextView(getContext());
            textView.setText(adTitle);
            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Raises the title 3 dp above topMargin; at density 2.0 with SIZE_7 that is 34 - 6 =
            // 28 px.
            textViewParams.topMargin = adLayout.topMargin - (int) (DisplayUtils.getDensity() * 3.0);
            textViewParams.leftMargin = adLayout.sideMargin;
            textViewParams.rightMargin = adLayout.sideMargin;
            contentView.addView(textView, textViewParams);

            TextView descTextView = new DescTextView(getContext());
            descTextView.setMaxLines(adLayout.maxLines);
            descTextView.setText(adDesc);
            FrameLayout.LayoutParams descTextViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Places the description below the title using the title's text size in pixels plus
            // topMargin and contentGap. For example, at density 2.0 with a 28 px text size this
            // gives 28 + 34 + 8 = 70 px.
            descTextViewParams.topMargin = (int) (textView.getTextSize() + adLayout.topMargin + adLayout.contentGap);
            descTextViewParams.leftMargin = adLayout.sideMargin;
            descTextViewParams.rightMargin = adLayout.sideMargin;
            contentView.addView(descTextView, descTextViewParams);

            AdImageView imageView1 = new AdImageView(getContext());
            FrameLayout.LayoutParams imageParams1 = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    adLayout.imageHeight);
            // The three images share the same size and bottom margin and differ only in gravity,
            // which gives left, centre and right slots along the bottom.
            imageParams1.gravity = Gravity.BOTTOM;
            imageParams1.bottomMargin = adLayout.topMargin;
            imageParams1.leftMargin = adLayout.sideMargin;
            contentView.addView(imageView1, imageParams1);
            // Reads entries 0 to 2, so this arrangement needs at least three image URLs.
            ImageLoader.displayImage(imageUrls.get(0), imageView1);

            AdImageView imageView2 = new AdImageView(getContext());
            FrameLayout.LayoutParams imageParams2 = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    adLayout.imageHeight);
            imageParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            imageParams2.bottomMargin = adLayout.topMargin;
            contentView.addView(imageView2, imageParams2);
            ImageLoader.displayImage(imageUrls.get(1), imageView2);

            AdImageView imageView3 = new AdImageView(getContext());
            FrameLayout.LayoutParams imageParams3 = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    adLayout.imageHeight);
            imageParams3.rightMargin = adLayout.sideMargin;
            imageParams3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            imageParams3.bottomMargin = adLayout.topMargin;
            contentView.addView(imageView3, imageParams3);
            ImageLoader.displayImage(imageUrls.get(2), imageView3);

            // close button
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, getCloseButtonHeight());
            // The close button sits at the bottom right and shares the images' bottom margin.
            closeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            closeParams.leftMargin = adLayout.sideMargin;
            closeParams.rightMargin = adLayout.sideMargin;
            closeParams.bottomMargin = adLayout.topMargin;
            contentView.addView(getCloseButton(), closeParams);
            break;
        case 2:
            TextView titleTextView = new TitleTextView(getContext());
            titleTextView.setText(adTitle);
            FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            titleTextParams.topMargin = adLayout.topMargin;
            titleTextParams.leftMargin = adLayout.sideMargin;
            titleTextParams.rightMargin = adLayout.sideMargin;
            contentView.addView(titleTextView, titleTextParams);

            TextView content = new DescTextView(getContext());
            // In this arrangement the description is fixed to one line, whatever maxLines holds.
            content.setMaxLines(1);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setText(adDesc);
            FrameLayout.LayoutParams descViewParams = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Vertical positions are summed from the top: the description goes after the title
            // height and one gap, and the image after the title, the description and two gaps.
            // contentGap is not assigned for SIZE_3 to SIZE_5, so it keeps AdLayout's initial
            // value.
            descViewParams.topMargin = adLayout.topMargin + AdLayoutSpacing.titleHeight + adLayout.contentGap;
            descViewParams.leftMargin = adLayout.sideMargin;
            descViewParams.rightMargin = adLayout.sideMargin;
            contentView.addView(content, descViewParams);

            AdImageView adImageView = new AdImageView(getContext());
            FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(adLayout.imageWidth,
                    adLayout.imageHeight);
            imageViewParams.topMargin = adLayout.topMargin + AdLayoutSpacing.titleHeight + AdLayoutSpacing.descHeight + 2 * adLayout.contentGap;
            imageViewParams.leftMargin = adLayout.sideMargin;
            imageViewParams.rightMargin = adLayout.sideMargin;
            ImageLoader.displayImage(imageUrl, adImageView);
            contentView.addView(adImageView, imageViewParams);

            // close button

            FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, getCloseButtonHeight());
            closeBtnParams.gravity = Gravity.RIGHT;
            closeBtnParams.leftMargin = adLayout.sideMargin;
            closeBtnParams.rightMargin = adLayout.sideMargin;
            // Uses the same top offset as the image, so the close button sits at the image's
            // top-right corner.
            closeBtnParams.topMargin = adLayout.topMargin + AdLayoutSpacing.titleHeight + AdLayoutSpacing.descHeight + 2 * adLayout.contentGap;
            contentView.addView(getCloseButton(), closeBtnParams);
            break;
        }
        setContent(contentView);

        // The dialog column runs, from the top, title row, divider, ad content, divider, button
        // row; the title and content rows take adLayout.width.
        DialogLayout buttons = new DialogLayout(getContext());
        buttons.setCornerRadius((int) (DisplayUtils.getDensity() * 4.0));
        buttons.setOrientation(DialogLayout.VERTICAL);
        // Android ARGB colour: white with alpha 0xa6, so it is mostly opaque.
        buttons.setBackgroundColor(0xa6FFFFFF);

        TextView titleView = new TitleTextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        buttons.addView(titleView, adLayout.width, ButtonLayout.titleHeight);
        buttons.addView(AdLayouts.createDivider(getContext()), AdLayouts.createDividerParams());

        buttons.addView(contentView, adLayout.width, adLayout.height);

        TextView goBackView = new TitleTextView(getContext());
        goBackView.setGravity(Gravity.CENTER);
        goBackView.setTextColor(0xff999999);
        goBackView.setText(exitText);
        // Exit sits on the left in grey and continue on the right in blue, each with its own
        // listener.
        goBackView.setOnClickListener(exitClickListener);

        TextView playView = new TitleTextView(getContext());
        playView.setGravity(Gravity.CENTER);
        playView.setTextColor(0xff158DFE);
        playView.setText(cancelText);
        playView.setOnClickListener(cancelClickListener);

        LinearLayout linearLayout = new LinearLayout(getContext());
        // A zero width with weight 1 on both sides splits the row evenly between the two buttons
        // around the 1 dp divider.
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, ButtonLayout.buttonHeight);
        lpLeft.weight = 1;
        linearLayout.addView(goBackView, lpLeft);

        View divider = new View(getContext());
        divider.setBackgroundColor(0xffdddddd);
        linearLayout.addView(divider,
                new LinearLayout.LayoutParams((int) (DisplayUtils.getDensity() * 1.0), ButtonLayout.buttonHeight));

        LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, ButtonLayout.buttonHeight);
        lpRight.weight = 1;
        linearLayout.addView(playView, lpRight);

        buttons.addView(AdLayouts.createDivider(getContext()), AdLayouts.createDividerParams());
        buttons.addView(linearLayout);

        // The dialog takes the content's width and is centred in this full-screen view.
        FrameLayout.LayoutParams buttonsParams = new FrameLayout.LayoutParams(adLayout.width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.gravity = Gravity.CENTER;
        addView(buttons, buttonsParams);

        return true;
    }

    @Override
    protected final void onPrepare() {
    }

    @Override
    public final void onRelease() {
        // After the base release, the activity and loader references are dropped, so a view that
        // is still referenced does not retain either of them.
        super.onRelease();
        activityRef = null;
        loader = null;
    }

    @Override
    protected final void onDetached() {
        // When the base class reports detachment, the window is dismissed as well.
        dismiss();
    }
}
