package com.syvotia.module.videocreation.parse.parser;

import com.syvotia.module.videocreation.parse.Parser;
import com.syvotia.module.videocreation.parse.VideoParseHelper;
import com.syvotia.module.videocreation.parse.callback.ConvertUrlCallback;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;

public class DouYinParser implements Parser {

    @Override
    public boolean parseHtml(String url, ParseCallback callback) {
        // Replaces every "playwm" in src with "play". For example, "/playwm/?id=1" becomes
        // "/play/?id=1"; String.replace swaps all occurrences, not only the first.
        return videoBaseParse(url, callback, videoUrl -> videoUrl.replace("playwm", "play"));
    }

    @Override
    public boolean videoBaseParse(String url, ParseCallback callback, ConvertUrlCallback convertUrlCallback) {
        return VideoParseHelper.videoBaseParse(this,url,callback,convertUrlCallback);

    }
}
