/*
 * Holds one ConfigModel2 and converts it to and from a JSON object under the "base_cfg" key, and
 * toString prints that same JSON, so a logged config has the shape parseConfig reads.
 */
package com.fenlero.immo;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.ReaperJSONObject;

public class BaseConfig {
    protected static final String BASE_CFG_KEY = "base_cfg";
    protected ConfigModel2 config;

    public ConfigModel2 getConfig() {
        return config;
    }

    public void setConfig(ConfigModel2 config) {
        this.config = config;
    }

    protected ReaperJSONObject buildJson() {
        ReaperJSONObject json = new ReaperJSONObject();
        // A null config is still written, as a null value under the key, so the key is present
        // whether or not a config was set.
        json.put(BASE_CFG_KEY, config == null ? null : config.toJson());

        return json;
    }

    protected void parseConfig(JSONObject json) {
        if (json == null) {
            return;
        }

        // A null input or a missing or non-object "base_cfg" entry leaves the current config
        // unchanged instead of clearing it.
        JSONObject configJSON = json.getJSONObject(BASE_CFG_KEY);
        if (configJSON != null) {
            setConfig(ConfigModel2.parse(configJSON));
        }
    }

    @Override
    public String toString() {
        return buildJson().toString();
    }
}
