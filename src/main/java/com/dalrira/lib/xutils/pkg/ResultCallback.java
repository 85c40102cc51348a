/*
 * Receives one install outcome: a package name, null on early failure, and a status.
 */
package com.dalrira.lib.xutils.pkg;

public interface ResultCallback {

    void onResult(String packageName, int returnCode);
}
