package com.syvotia.module.callshowbase.m4a;

/**
 * An audio file being edited. The media edit test screen declares one but never loads it, so the
 * class holds nothing.
 */
public class SoundFile {
}
