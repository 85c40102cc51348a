package com.syvotia.module.videocreation.parse.callback;

import com.syvotia.module.videocreation.parse.error.ParseError;

/**
 * At most one method is called per parse; success receives the redirected URL.
 */
public interface ParseCallback {

    void error(ParseError errorCode);

    void success(String videoPath);
}
