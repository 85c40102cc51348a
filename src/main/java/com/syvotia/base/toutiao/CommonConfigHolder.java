/*
 * Holds process-wide display and ad defaults that ToutiaoVideoConfig.Builder copies when it is
 * created. prepare() sets them all at once from a Config the caller builds; until then, the field
 * initializers below apply.
 */
package com.syvotia.base.toutiao;

public class CommonConfigHolder {

    /**
     * These are the values before any prepare(). Each field is volatile, so a write on one thread
     * is visible to later reads on other threads.
     */
    private volatile boolean dpHideClose = false;
    private volatile boolean dpShowGuide = true;
    private volatile int dpProgressBarStyle = 1;//1 light, 2 dark
    private volatile int loadingStyle = 0;
    private volatile String ttAdCodeId;
    private volatile int ttAdOffset = 0;
    private volatile String mid;
    private volatile String channel;
    private volatile String app;

    private CommonConfigHolder() {
    }

    public static CommonConfigHolder getInstance() {
        return SingletonInstanceHolder.INSTANCE;
    }

    public String getApp() {
        return app;
    }

    public String getChannel() {
        return channel;
    }

    public int getDpProgressBarStyle() {
        return dpProgressBarStyle;
    }

    public int getLoadingStyle() {
        return loadingStyle;
    }

    public String getMid() {
        return mid;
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

    /**
     * Copies every field, including ones the caller never set on Config, which carry Java
     * defaults. For example, a Config that only sets channel turns dpShowGuide to false and
     * dpProgressBarStyle to 0. Fields are written one at a time, so a concurrent reader may see a
     * mix of old and new values.
     */
    public void prepare(Config config) {
        this.dpHideClose = config.dpHideClose;
        this.dpShowGuide = config.dpShowGuide;
        this.dpProgressBarStyle = config.dpProgressBarStyle;
        this.loadingStyle = config.loadingStyle;
        this.ttAdCodeId = config.ttAdCodeId;
        this.ttAdOffset = config.ttAdOffset;
        this.mid = config.mid;
        this.channel = config.channel;
        this.app = config.app;
    }

    /**
     * The instance is created when this nested class is first initialized, on the first
     * getInstance() call.
     */
    private static class SingletonInstanceHolder {

        private static final CommonConfigHolder INSTANCE = new CommonConfigHolder();

    }

    /**
     * A plain fluent builder with no defaults of its own. prepare() reads its private fields
     * directly, which the enclosing class is allowed to do.
     */
    public static final class Config {

        private boolean dpHideClose;
        private boolean dpShowGuide;
        private int dpProgressBarStyle;
        private int loadingStyle;
        private String ttAdCodeId;
        private int ttAdOffset;
        private String mid;
        private String channel;
        private String app;

        public Config app(String app) {
            this.app = app;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config dpHideClose(boolean hide) {
            dpHideClose = hide;
            return this;
        }

        public Config dpProgressBarStyle(int style) {
            dpProgressBarStyle = style;
            return this;
        }

        public Config dpShowGuide(boolean show) {
            dpShowGuide = show;
            return this;
        }

        public Config loadingStyle(int style) {
            loadingStyle = style;
            return this;
        }

        public Config mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Config ttAdCodeId(String ttAdCodeId) {
            this.ttAdCodeId = ttAdCodeId;
            return this;
        }

        public Config ttAdOffset(int offset) {
            ttAdOffset = offset;
            return this;
        }

    }

}
