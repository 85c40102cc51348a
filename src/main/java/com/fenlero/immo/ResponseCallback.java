package com.fenlero.immo;

import org.json.JSONObject;

/** Result of a RestClient request. */
public interface ResponseCallback {
    void onResponse(JSONObject response);

    void onFailure(Exception e);
}
