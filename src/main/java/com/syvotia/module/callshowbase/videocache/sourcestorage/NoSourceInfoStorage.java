/*
 * Implements SourceInfoStorage without keeping anything: put and release do nothing, so whatever
 * is written is dropped.
 */
package com.syvotia.module.callshowbase.videocache.sourcestorage;

import com.syvotia.module.callshowbase.videocache.SourceInfo;

/**
 * Stub {@link SourceInfoStorage} that does nothing.
 *
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        // Returns null for every url, including a url just passed to put.
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
    }

    @Override
    public void release() {
    }
}
