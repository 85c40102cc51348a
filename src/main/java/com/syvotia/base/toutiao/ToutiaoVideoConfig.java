/*
 * Carries ad and display options seeded from CommonConfigHolder, which each instance can override.
 * The Builder copies the holder's current values when it is constructed, and its setters replace
 * single values. build() fixes them into a ToutiaoVideoConfig that exposes only getters. The close
 * listener is the one option with no global default; it starts as null.
 */
package com.syvotia.base.toutiao;

import android.view.View;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public class ToutiaoVideoConfig {

    private String ttAdCodeId;
    /**
     * These are wrapper types, but they are never null here. The builder fills them from primitive
     * holder getters, and its setters take primitives.
     */
    private Integer ttAdOffset;

    private Boolean dpHideClose;
    /**
     * Set only through Builder.dpCloseListener(); it is null unless set there.
     */
    private View.OnClickListener dpCloseListener;
    private Boolean dpShowGuide;
    private Integer dpProgressBarStyle;

    private Integer loadingStyle;

    private String mid;

    private ToutiaoVideoConfig(Builder builder) {
        this.ttAdCodeId = builder.ttAdCodeId;
        this.ttAdOffset = builder.ttAdOffset;
        this.dpHideClose = builder.dpHideClose;
        this.dpCloseListener = builder.dpCloseListener;
        this.dpShowGuide = builder.dpShowGuide;
        this.dpProgressBarStyle = builder.dpProgressBarStyle;
        this.loadingStyle = builder.loadingStyle;
        this.mid = builder.mid;
    }

    public View.OnClickListener getDpCloseListener() {
        return dpCloseListener;
    }

    public Boolean getDpHideClose() {
        return dpHideClose;
    }

    public Integer getDpProgressBarStyle() {
        return dpProgressBarStyle;
    }

    public Boolean getDpShowGuide() {
        return dpShowGuide;
    }

    public Integer getLoadingStyle() {
        return loadingStyle;
    }

    public String getMid() {
        return mid;
    }

    public String getTtAdCodeId() {
        return ttAdCodeId;
    }

    public Integer getTtAdOffset() {
        return ttAdOffset;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints one field per line. mid and ttAdCodeId are quoted, so a null shows as 'null'.
        return "ToutiaoVideoConfig\n" +
                "{\n" +
                "   ttAdCodeId='" + ttAdCodeId + "', \n" +
                "   ttAdOffset=" + ttAdOffset + ", \n" +
                "   dpHideClose=" + dpHideClose + ", \n" +
                "   dpCloseListener=" + dpCloseListener + ", \n" +
                "   dpShowGuide=" + dpShowGuide + ", \n" +
                "   dpProgressBarStyle=" + dpProgressBarStyle + ", \n" +
                "   loadingStyle=" + loadingStyle + ", \n" +
                "   mid='" + mid + "'\n" +
                '}';
    }

    public static final class Builder {

        private String ttAdCodeId;
        private Integer ttAdOffset;

        private Boolean dpHideClose;
        private View.OnClickListener dpCloseListener;
        private Boolean dpShowGuide;
        private Integer dpProgressBarStyle;

        private Integer loadingStyle;
        private String mid;

        /**
         * Takes a snapshot when the builder is constructed. Example: the holder offset is 0 and a
         * builder is created; a later prepare() sets the offset to 3, but this builder still
         * builds with 0.
         */
        public Builder() {
            CommonConfigHolder config = CommonConfigHolder.getInstance();
            ttAdCodeId = config.getTtAdCodeId();
            ttAdOffset = config.getTtAdOffset();
            dpHideClose = config.isDpHideClose();
            dpShowGuide = config.isDpShowGuide();
            dpProgressBarStyle = config.getDpProgressBarStyle();
            loadingStyle = config.getLoadingStyle();
            mid = config.getMid();
            // Set to null explicitly because CommonConfigHolder has no close listener to copy.
            dpCloseListener = null;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several configs.
         */
        public ToutiaoVideoConfig build() {
            return new ToutiaoVideoConfig(this);
        }

        public Builder dpCloseListener(View.OnClickListener listener) {
            dpCloseListener = listener;
            return this;
        }

        public Builder dpHideClose(boolean hideClose) {
            dpHideClose = hideClose;
            return this;
        }

        public Builder dpProgressBarStyle(int style) {
            dpProgressBarStyle = style;
            return this;
        }

        public Builder dpShowGuide(boolean show) {
            dpShowGuide = show;
            return this;
        }

        public Builder loadingStyle(int style) {
            loadingStyle = style;
            return this;
        }

        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder ttAdCodeId(String ttAdCodeId) {
            this.ttAdCodeId = ttAdCodeId;
            return this;
        }

        public Builder ttAdOffset(int offset) {
            ttAdOffset = offset;
            return this;
        }

    }

}
