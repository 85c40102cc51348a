/*
 * Contract for storing and looking up a SourceInfo by url string, plus a release call that takes
 * no arguments.
 */
package com.syvotia.module.callshowbase.videocache.sourcestorage;

import com.syvotia.module.callshowbase.videocache.SourceInfo;

/**
 * Storage for {@link SourceInfo}.
 *
 */
public interface SourceInfoStorage {

    void put(String url, SourceInfo sourceInfo);

    SourceInfo get(String url);

    void release();
}
