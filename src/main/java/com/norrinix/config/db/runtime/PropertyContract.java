package com.norrinix.config.db.runtime;

import android.net.Uri;

/**
 * Content URIs of the ad SDK's diagnostics store. Its provider is not part of this app, so nothing
 * answers them: the DAOs log the failure and go on.
 */
public class PropertyContract {

    public static final String BASE_COMPONENT_AUTHORITY = "com.norrinix.config.db.runtime";
    public static final Uri BASE_COMPONENT_URI = Uri.parse("content://" + BASE_COMPONENT_AUTHORITY + "/base_component");
    public static final Uri RUNTIME_INFO_URI = Uri.parse("content://" + BASE_COMPONENT_AUTHORITY + "/runtime_info");
}
