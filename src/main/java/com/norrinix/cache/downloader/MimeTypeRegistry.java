package com.norrinix.cache.downloader;

import android.webkit.MimeTypeMap;

/**
 * The MIME types of downloaded files, as the platform's MimeTypeMap knows them.
 */
public class MimeTypeRegistry {
    private static final MimeTypeRegistry instance = new MimeTypeRegistry();

    public static MimeTypeRegistry getInstance() {
        return instance;
    }

    /**
     * Null when the platform knows no extension for the type.
     */
    public MimeType getMimeType(String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? null : new MimeType(extension);
    }
}
