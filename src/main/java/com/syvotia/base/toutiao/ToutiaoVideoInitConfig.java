/*
 * Gathers in one object the same parameters that ByteDanceInit.init() and
 * CommonConfigHolder.Config take. These are the DP app id, partner and key, the ad app id and
 * name, the AppLog channel, and the display and ad defaults. Everything is set through Builder,
 * whose field initializers supply defaults for the options. build() copies the values into a
 * config that has getters only.
 */
package com.syvotia.base.toutiao;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public class ToutiaoVideoInitConfig {

    /**
     * Values for dpProgressBarStyle. They match the "1 light, 2 dark" note in CommonConfigHolder.
     */
    public static final int PROGRESS_BAR_STYLE_LIGHT = 1;
    public static final int PROGRESS_BAR_STYLE_DARK = 2;
    /**
     * Values for loadingStyle; the ball style is the builder default.
     */
    public static final int LOADING_STYLE_BALL = 0;
    public static final int LOADING_STYLE_CIRCLE = 1;
    /**
     * The channel used when appLogChannel() is never called.
     */
    public static final String DEFAULT_CHANNEL = "os";

    private String dpAppId;
    private String dpPartner;
    private String dpSecureKey;

    private boolean dpHideClose;
    private boolean dpShowGuide;
    private int dpProgressBarStyle;

    /**
     * A wrapper type, but always filled from the builder's primitive int, so the unboxing in
     * getLoadingStyle() never meets null.
     */
    private Integer loadingStyle;

    private String ttAdAppId;
    private String ttAdAppName;

    private String ttAdCodeId;
    private int ttAdOffset;

    private String appLogChannel;

    private String mid;

    /**
     * A straight copy of every builder field. The config has no setters, so its values stay as
     * built.
     */
    private ToutiaoVideoInitConfig(Builder builder) {
        this.dpAppId = builder.dpAppId;
        this.dpPartner = builder.dpPartner;
        this.dpSecureKey = builder.dpSecureKey;
        this.dpHideClose = builder.dpHideClose;
        this.dpShowGuide = builder.dpShowGuide;
        this.dpProgressBarStyle = builder.dpProgressBarStyle;
        this.loadingStyle = builder.loadingStyle;
        this.ttAdAppId = builder.ttAdAppId;
        this.ttAdAppName = builder.ttAdAppName;
        this.ttAdCodeId = builder.ttAdCodeId;
        this.ttAdOffset = builder.ttAdOffset;
        this.appLogChannel = builder.appLogChannel;
        this.mid = builder.mid;
    }

    public String getAppLogChannel() {
        return appLogChannel;
    }

    public String getDpAppId() {
        return dpAppId;
    }

    public String getDpPartner() {
        return dpPartner;
    }

    public int getDpProgressBarStyle() {
        return dpProgressBarStyle;
    }

    public String getDpSecureKey() {
        return dpSecureKey;
    }

    /**
     * Unboxes the Integer field.
     */
    public int getLoadingStyle() {
        return loadingStyle;
    }

    public String getMid() {
        return mid;
    }

    public String getTtAdAppId() {
        return ttAdAppId;
    }

    public String getTtAdAppName() {
        return ttAdAppName;
    }

    public String getTtAdCodeId() {
        return ttAdCodeId;
    }

    public int getTtAdOffset() {
        return ttAdOffset;
    }

    public boolean isDpHideClose() {
        return dpHideClose;
    }

    public boolean isDpShowGuide() {
        return dpShowGuide;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints one field per line, with string values in quotes, so a null string appears as
        // 'null'.
        return "ToutiaoVideoInitConfig\n" +
                "{\n" +
                "   dpAppId='" + dpAppId + "', \n" +
                "   dpPartner='" + dpPartner + "', \n" +
                "   dpSecureKey='" + dpSecureKey + "', \n" +
                "   dpHideClose=" + dpHideClose + ", \n" +
                "   dpShowGuide=" + dpShowGuide + ", \n" +
                "   dpProgressBarStyle=" + dpProgressBarStyle + ", \n" +
                "   loadingStyle=" + loadingStyle + ", \n" +
                "   ttAdAppId='" + ttAdAppId + "', \n" +
                "   ttAdAppName='" + ttAdAppName + "', \n" +
                "   ttAdCodeId='" + ttAdCodeId + "', \n" +
                "   ttAdOffset=" + ttAdOffset + ", \n" +
                "   appLogChannel='" + appLogChannel + "', \n" +
                "   mid='" + mid + "'\n" +
                '}';
    }

    public static final class Builder {

        /**
         * These have no default: credentials and ids stay null unless set, and build() does no
         * checking.
         */
        private String dpAppId;
        private String dpPartner;
        private String dpSecureKey;

        /**
         * These defaults match CommonConfigHolder's own field initializers: false, true, light =
         * 1, ball = 0 and offset 0. Both therefore start from the same values.
         */
        private boolean dpHideClose = false;
        private boolean dpShowGuide = true;
        private int dpProgressBarStyle = PROGRESS_BAR_STYLE_LIGHT;

        private int loadingStyle = LOADING_STYLE_BALL;

        private String ttAdAppId;
        private String ttAdAppName;

        private String ttAdCodeId;
        private int ttAdOffset = 0;

        /**
         * Calling appLogChannel(null) replaces this default with null; build() applies no
         * fallback.
         */
        private String appLogChannel = DEFAULT_CHANNEL;

        private String mid;

        public Builder() {
        }

        public Builder appLogChannel(String appLogChannel) {
            this.appLogChannel = appLogChannel;
            return this;
        }

        /**
         * Copies the builder's values as they stand, so the builder can be changed and reused for
         * another config.
         */
        public ToutiaoVideoInitConfig build() {
            return new ToutiaoVideoInitConfig(this);
        }

        public Builder dpAppId(String dpAppId) {
            this.dpAppId = dpAppId;
            return this;
        }

        public Builder dpHideClose(boolean hideClose) {
            dpHideClose = hideClose;
            return this;
        }

        public Builder dpPartner(String partner) {
            dpPartner = partner;
            return this;
        }

        public Builder dpProgressBarStyle(int style) {
            dpProgressBarStyle = style;
            return this;
        }

        public Builder dpSecureKey(String secureKey) {
            dpSecureKey = secureKey;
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

        public Builder ttAdAppId(String ttAdAppId) {
            this.ttAdAppId = ttAdAppId;
            return this;
        }

        public Builder ttAdAppName(String ttAdAppName) {
            this.ttAdAppName = ttAdAppName;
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
