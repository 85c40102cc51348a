package com.fenlero.immo;

import com.alibaba.fastjson.JSONObject;

/**
 * The "base_cfg" object of a scene config, kept as it was read so that it is written back
 * unchanged.
 */
public class ConfigModel2 {
    private final JSONObject json;

    private ConfigModel2(JSONObject json) {
        this.json = json;
    }

    public static ConfigModel2 parse(JSONObject json) {
        return new ConfigModel2(json);
    }

    public JSONObject toJson() {
        return json;
    }
}
