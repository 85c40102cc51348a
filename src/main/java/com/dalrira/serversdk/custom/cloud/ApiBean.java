/*
 * Holds four strings, tag, app, version and api, that together identify one API. The constructor
 * is private, so the nested Builder is the only way to create one. The builder gathers the fields
 * through chained setters, and build() hands them to the constructor. toKey and hashCode then
 * derive a string key and a hash from all four fields.
 */
package com.dalrira.serversdk.custom.cloud;

import com.dalrira.serversdk.custom.internal.common.util.LogUtil;
import com.dalrira.serversdk.custom.internal.common.util.TextUtil;

class ApiBean {

    private String tag;
    private String app;
    private String version;
    private String api;

    private ApiBean(String tag, String app, String version, String api) {
        this.tag = tag;
        this.app = app;
        this.version = version;
        this.api = api;
    }

    public String getApp() {
        return app;
    }

    public String getVersion() {
        return version;
    }

    public String getApi() {
        return api;
    }

    /**
     * Joins the fields in fixed order with underscores; for example tag "t", app "a", version "1"
     * and api "x" give "t_a_1_x", and a null field shows up as "null".
     */
    public String toKey() {
        return tag + "_" + app + "_" + version + "_" + api;
    }

    @Override
    public int hashCode() {
        // Sums the four field hashes, so the result does not depend on which field holds which
        // value: swapping the app and api strings gives the same hash. All four fields must be
        // non-null here or a NullPointerException is thrown.
        return tag.hashCode() + app.hashCode() + version.hashCode() + api.hashCode();
    }

    @Override
    public String toString() {
        return "ApiBean{" +
                "tag='" + tag + '\'' +
                ", app='" + app + '\'' +
                ", version='" + version + '\'' +
                ", api='" + api + '\'' +
                '}';
    }

    /**
     * Each setter returns this same builder, so calls chain in any order before build(); any field
     * never set stays null.
     */
    public static class Builder {

        private String tag;
        private String app;
        private String version;
        private String api;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setApp(String app) {
            this.app = app;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setApi(String api) {
            this.api = api;
            return this;
        }

        public ApiBean build() {
            // Only logs when a field is empty; the bean is still built.
            if (TextUtil.isAnyEmpty(tag, app, version, api)) {
                LogUtil.d("tag, app, version, api can not be empty!!!");
            }
            return new ApiBean(this.tag, this.app, this.version, this.api);
        }
    }
}
