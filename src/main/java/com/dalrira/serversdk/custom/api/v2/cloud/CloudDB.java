package com.dalrira.serversdk.custom.api.v2.cloud;

/** A cloud database of one app key, namespace, app and key. */
public interface CloudDB {
}
