package com.syvotia.module.videocreation.parse.error;

/**
 * Why parsing a share page failed.
 */
public enum ParseError {
    /** The page gave no HTML. */
    HTML_CONTENT_NULL(1),
    /** The page has no video tag (yet): loading it again may help. */
    VIDEO_TAG_NULL(2),
    /** The video address led nowhere. */
    REDIRECT_URL_NULL(3);

    private final int code;

    ParseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
