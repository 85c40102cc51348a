package com.norrinix.cache.downloader;

/**
 * A MIME type known to MimeTypeRegistry, with its file extension.
 */
public class MimeType {
    private final String extension;

    MimeType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
