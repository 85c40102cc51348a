package com.syvotia.module.callshowbase.videocache;

/**
 * What a SourceInfoStorage keeps about a source url. The video cache records no source info, so
 * the class holds nothing.
 */
public class SourceInfo {
}
