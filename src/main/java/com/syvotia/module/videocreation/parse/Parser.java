package com.syvotia.module.videocreation.parse;

import com.syvotia.module.videocreation.parse.callback.ConvertUrlCallback;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;

/**
 * Both shown implementations return true only when a final video URL was found.
 */
public interface Parser {


    boolean parseHtml(String url, ParseCallback callback);

    boolean videoBaseParse(String url, ParseCallback callback, ConvertUrlCallback convertUrlCallback);
}
