/*
 * Plain holder for one runtime property with key, value, source and type strings, plus the known
 * key names, among them runtime_switch, which RuntimeInfoManager reads to set the storage switch.
 */
package com.norrinix.config.db.runtime;

public class RuntimeProperty {

    /**
     * Read by refreshPropertySwitch; only the stored value "1" turns storage on.
     */
    public static final String KEY_RUNTIME_SWITCH = "runtime_switch";
    public static final String KEY_DEBUG_MODE = "debug.reaper.debug.mode";
    public static final String KEY_LOG_ENABLED = "debug.reaper.log.enabled";
    public static final String KEY_IGNORE_NEW_PROTECT = "debug.reaper.ignore.newprotect";
    public static final String KEY_IGNORE_ABROAD = "debug.reaper.ignore.abroad";
    private String key;
    private String value;
    private String source;
    private String type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
