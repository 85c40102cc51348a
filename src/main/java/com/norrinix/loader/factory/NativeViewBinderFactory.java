/*
 * Builds a BannerPositionViewBinder for one banner AdSize by mapping the size to a layout resource
 * and to the view IDs inside that layout. Some sizes switch to an icon layout when the ad's action
 * type is 2 and it has an app icon URL. The close-button drawable comes from one of three colour
 * helpers, each of which picks a scale from the config's close-size name. Width comes from the
 * caller and height from the AdSize, so every returned binder is sized even when no layout
 * matches.
 */
package com.norrinix.loader.factory;

import android.text.TextUtils;

import com.fenlero.immo.Preconditions;
import com.norrinix.config.ReaperConfig;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.BannerPositionPolicy;

/**
 * 根据广告尺寸与广告源信息，创造具体的绑定类
 */
public class NativeViewBinderFactory {

    /**
     * Close-size names compared against ReaperConfig.getCloseSize(). Any name not matched by the
     * helpers below falls through to the 1.5 drawables.
     */
    private static final String SIZE_10 = "size_1.0";
    private static final String SIZE_12 = "size_1.2";
    private static final String SIZE_15 = "size_1.5";
    private static final String SIZE_18 = "size_1.8";
    private static final String SIZE_20 = "size_2.0";

    /**
     * 构建BannerPositionViewBinder
     * @param config 配置，用于选择关闭按钮图片
     * @param adSize 广告尺寸
     * @param width 宽度
     * @param isShowCloseView 是否显示关闭按钮
     * @param callBack callBack
     * @return BannerPositionViewBinder
     */
    public static BannerPositionViewBinder createBannerPositionViewBinder(
        ReaperConfig config,
        BannerPositionPolicy.AdSize adSize, int width, boolean isShowCloseView, NativeAdCallBack callBack) {
        // Only adSize and callBack are checked. config may be null, and then the close drawable ID
        // is -1.
        Preconditions.checkNotNull(adSize, "adSize不能为null");
        Preconditions.checkNotNull(callBack, "callBack不能为null");
        // Size and close-button flag are set before the switch, so the default branch still
        // returns a binder with width, height and close flag but no layout ID. Height is derived
        // from the AdSize for the given width.
        BannerPositionViewBinder viewBinder = new BannerPositionViewBinder()
            .setWidth(width)
            .setHeight(adSize.getHeight(width))
            .setShowCloseView(isShowCloseView);
        // Each plain size and its _L_TEXT_R_PICTURE twin share one case. They pick different
        // layouts but bind the same view IDs, so both layouts must define those IDs.
        switch (adSize) {
            case AD_SIZE_W600xH90:
            case AD_SIZE_W600xH90_L_TEXT_R_PICTURE:
                // The icon layout is used only when the action type is 2 and the icon URL is
                // non-empty, and it binds the icon view instead of the main image. Example: action
                // type 2 with an empty icon URL falls to the main-image layout.
                if (callBack.getAdInfo().getActionType() == 2
                    && !TextUtils.isEmpty(callBack.getAdInfo().getAppIconUrl())) {
                    viewBinder.setLayoutId(
                        adSize == BannerPositionPolicy.AdSize.AD_SIZE_W600xH90_L_TEXT_R_PICTURE
                            ? R.layout.reaper_layout_banner_position_icon_600x90_l_text_r_pic
                            : R.layout.reaper_layout_banner_position_icon_600x90)
                        .setIconImageView(R.id.icon_600x90);
                } else {
                    viewBinder.setLayoutId(
                        adSize == BannerPositionPolicy.AdSize.AD_SIZE_W600xH90_L_TEXT_R_PICTURE
                            ? R.layout.reaper_layout_banner_position_600x90_l_text_r_pic
                            : R.layout.reaper_layout_banner_position_600x90)
                        .setMainImageView(R.id.main_image_600x90);
                }
                // Views common to both layout choices of this size, with the feed-style close
                // drawable.
                viewBinder.setVideoView(R.id.video_view_600x90)
                    .setTitleTextView(R.id.title_600x90)
                    .setDescTextView(R.id.desc_600x90)
                    .setAdSourceView(R.id.ad_flag_source_600x90)
                    .setAdCloseView(R.id.close_600x90)
                    .setCloseViewResID(getBannerAdCloseFeed(config));
                break;
            case AD_SIZE_W640xH100:
            case AD_SIZE_W640xH100_L_TEXT_R_PICTURE:
                // Same icon-or-image rule as the 600x90 case, applied to the 640x100 layouts.
                if (callBack.getAdInfo().getActionType() == 2
                    && !TextUtils.isEmpty(callBack.getAdInfo().getAppIconUrl())) {
                    viewBinder.setLayoutId(
                        adSize == BannerPositionPolicy.AdSize.AD_SIZE_W640xH100_L_TEXT_R_PICTURE
                            ? R.layout.reaper_layout_banner_position_icon_640x100_l_text_r_pic
                            : R.layout.reaper_layout_banner_position_icon_640x100)
                        .setIconImageView(R.id.icon_640x100);
                } else {
                    viewBinder.setLayoutId(
                        adSize == BannerPositionPolicy.AdSize.AD_SIZE_W640xH100_L_TEXT_R_PICTURE
                            ? R.layout.reaper_layout_banner_position_640x100_l_text_r_pic
                            : R.layout.reaper_layout_banner_position_640x100)
                        .setMainImageView(R.id.main_image_640x100);
                }
                // Shared 640x100 view IDs, which the notify banner case below also reuses.
                viewBinder.setVideoView(R.id.video_view_640x100)
                    .setTitleTextView(R.id.title_640x100)
                    .setDescTextView(R.id.desc_640x100)
                    .setAdSourceView(R.id.ad_flag_source_640x100)
                    .setAdCloseView(R.id.close_640x100)
                    .setCloseViewResID(getBannerAdCloseFeed(config));
                break;
            case AD_SIZE_W600xH150:
            case AD_SIZE_W600xH150_L_TEXT_R_PICTURE:
                // The 600x150 layouts bind both main image and icon without any action-type check,
                // so each layout has to contain both views.
                viewBinder.setLayoutId(
                    adSize == BannerPositionPolicy.AdSize.AD_SIZE_W600xH150_L_TEXT_R_PICTURE
                        ? R.layout.reaper_layout_banner_position_600x150_l_text_r_pic
                        : R.layout.reaper_layout_banner_position_600x150)
                    .setMainImageView(R.id.main_image_600x150)
                    .setVideoView(R.id.video_view_600x150)
                    .setIconImageView(R.id.icon_600x150)
                    .setTitleTextView(R.id.title_600x150)
                    .setDescTextView(R.id.desc_600x150)
                    .setAdSourceView(R.id.ad_flag_source_600x150)
                    .setAdCloseView(R.id.close_600x150)
                    .setCloseViewResID(getBannerAdCloseFeed(config));
                break;
            case AD_SIZE_W600xH260:
            case AD_SIZE_W600xH260_L_TEXT_R_PICTURE:
                // Like 600x150 but with a creative button as well.
                viewBinder.setLayoutId(
                    adSize == BannerPositionPolicy.AdSize.AD_SIZE_W600xH260_L_TEXT_R_PICTURE
                        ? R.layout.reaper_layout_banner_position_600x260_l_text_r_pic
                        : R.layout.reaper_layout_banner_position_600x260)
                    .setMainImageView(R.id.main_image_600x260)
                    .setVideoView(R.id.video_view_600x260)
                    .setIconImageView(R.id.icon_600x260)
                    .setTitleTextView(R.id.title_600x260)
                    .setDescTextView(R.id.desc_600x260)
                    .setAdSourceView(R.id.ad_flag_source_600x260)
                    .setCreativeButton(R.id.ad_creative_button_600x260)
                    .setAdCloseView(R.id.close_600x260)
                    .setCloseViewResID(getBannerAdCloseFeed(config));
                break;
            case AD_SIZE_W600xH300:
                // The large sizes 600x300, 600x400 and 690x388 have no title view and use the
                // white close drawables.
                viewBinder.setLayoutId(R.layout.reaper_layout_banner_position_600x300)
                    .setMainImageView(R.id.main_image_600x300)
                    .setVideoView(R.id.video_view_600x300)
                    .setIconImageView(R.id.icon_600x300)
                    .setDescTextView(R.id.desc_600x300)
                    .setAdSourceView(R.id.ad_flag_source_600x300)
                    .setCreativeButton(R.id.ad_creative_button_600x300)
                    .setAdCloseView(R.id.close_600x300)
                    .setCloseViewResID(getBannerAdCloseWhite(config));
                break;
            case AD_SIZE_W600xH400:
                viewBinder.setLayoutId(R.layout.reaper_layout_banner_position_600x400)
                    .setMainImageView(R.id.main_image_600x400)
                    .setVideoView(R.id.video_view_600x400)
                    .setIconImageView(R.id.icon_600x400)
                    .setDescTextView(R.id.desc_600x400)
                    .setAdSourceView(R.id.ad_flag_source_600x400)
                    .setCreativeButton(R.id.ad_creative_button_600x400)
                    .setAdCloseView(R.id.close_600x400)
                    .setCloseViewResID(getBannerAdCloseWhite(config));
                break;
            case AD_SIZE_W690xH388:
                viewBinder.setLayoutId(R.layout.reaper_layout_banner_position_690x388)
                    .setMainImageView(R.id.main_image_690x388)
                    .setVideoView(R.id.video_view_690x388)
                    .setIconImageView(R.id.icon_690x388)
                    .setDescTextView(R.id.desc_690x388)
                    .setAdSourceView(R.id.ad_flag_source_690x388)
                    .setCreativeButton(R.id.ad_creative_button_690x388)
                    .setAdCloseView(R.id.close_690x388)
                    .setCloseViewResID(getBannerAdCloseWhite(config));
                break;
            // The notify banner picks icon or main image by the same action-type rule, but it
            // binds no video view.
            case AD_SIZE_NOTIFY_W640xH100:
                if (callBack.getAdInfo().getActionType() == 2
                    && !TextUtils.isEmpty(callBack.getAdInfo().getAppIconUrl())) {
                    viewBinder.setLayoutId(
                        R.layout.reaper_layout_top_notify_banner_position_icon_640x100)
                        .setIconImageView(R.id.top_notify_icon_640x100);
                } else {
                    viewBinder.setLayoutId(
                        R.layout.reaper_layout_top_notify_banner_position_640x100)
                        .setMainImageView(R.id.top_notify_main_image_640x100);
                }
                // The ad-source and close IDs are the ones from the regular 640x100 layouts, not
                // top_notify IDs, so the notify layouts must define them under those names. The
                // close drawable is black.
                viewBinder.setTitleTextView(R.id.top_notify_title_640x100)
                    .setDescTextView(R.id.top_notify_desc_640x100)
                    .setAdSourceView(R.id.ad_flag_source_640x100)
                    .setAdCloseView(R.id.close_640x100)
                    .setCloseViewResID(getBannerAdCloseBlack(config));
                break;
            // Sizes not listed get no layout or view IDs, only the size and close flag set above.
            default:
                break;
        }
        return viewBinder;
    }

    /**
     * 获取广告关闭按钮的id
     *
     * @return 广告关闭图片的id, -1表示无法获取关闭图片
     */
    private static int getBannerAdCloseBlack(ReaperConfig config) {
        // -1 marks that no close drawable could be chosen.
        if (config == null) {
            return -1;
        }
        // equals is called on the constant, so a null size name matches nothing and yields the 1.5
        // drawable. Example: "size_1.8" gives black18, and "size_3.0" gives black15.
        String sizeName = config.getCloseSize();
        if (SIZE_10.equals(sizeName)) {
            return R.drawable.reaper_ad_close_black10;
        } else if (SIZE_12.equals(sizeName)) {
            return R.drawable.reaper_ad_close_black12;
        } else if (SIZE_18.equals(sizeName)) {
            return R.drawable.reaper_ad_close_black18;
        } else if (SIZE_20.equals(sizeName)) {
            return R.drawable.reaper_ad_close_black20;
        } else {
            return R.drawable.reaper_ad_close_black15;
        }
    }

    /**
     * 获取广告关闭按钮的id
     *
     * @return 广告关闭图片的id, -1表示无法获取关闭图片
     */
    private static int getBannerAdCloseFeed(ReaperConfig config) {
        // Same null rule as the black helper.
        if (config == null) {
            return -1;
        }
        // Same name-to-scale mapping as the black helper but with the feed ("re") drawables.
        // Example: "size_1.2" gives re12, and an unknown name gives re15.
        String sizeName = config.getCloseSize();
        if (SIZE_10.equals(sizeName)) {
            return R.drawable.reaper_ad_close_re10;
        } else if (SIZE_12.equals(sizeName)) {
            return R.drawable.reaper_ad_close_re12;
        } else if (SIZE_18.equals(sizeName)) {
            return R.drawable.reaper_ad_close_re18;
        } else if (SIZE_20.equals(sizeName)) {
            return R.drawable.reaper_ad_close_re20;
        } else {
            return R.drawable.reaper_ad_close_re15;
        }
    }

    /**
     * 获取广告关闭按钮的id
     *
     * @return 广告关闭图片的id, -1表示无法获取关闭图片
     */
    private static int getBannerAdCloseWhite(ReaperConfig config) {
        // Same null rule as the other helpers.
        if (config == null) {
            return -1;
        }
        // White variant used by the large sizes. Example: "size_2.0" gives white20, and a null or
        // unmatched name gives white15.
        String sizeName = config.getCloseSize();
        if (SIZE_10.equals(sizeName)) {
            return R.drawable.reaper_ad_close_white10;
        } else if (SIZE_12.equals(sizeName)) {
            return R.drawable.reaper_ad_close_white12;
        } else if (SIZE_18.equals(sizeName)) {
            return R.drawable.reaper_ad_close_white18;
        } else if (SIZE_20.equals(sizeName)) {
            return R.drawable.reaper_ad_close_white20;
        } else {
            return R.drawable.reaper_ad_close_white15;
        }
    }

}
