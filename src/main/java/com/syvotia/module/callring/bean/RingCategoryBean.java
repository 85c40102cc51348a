package com.syvotia.module.callring.bean;

/**
 * One ring category from "/callapi/v1/ring-category": its id (used in ring-list requests), tab
 * name and tab icon url. Filled by Gson.
 */
public class RingCategoryBean {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
