package com.syvotia.module.videocreation.parse.parser;

import com.syvotia.module.videocreation.parse.Parser;
import com.syvotia.module.videocreation.parse.VideoParseHelper;
import com.syvotia.module.videocreation.parse.callback.ConvertUrlCallback;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;

public class KuaiShouParser implements Parser {

    @Override
    public boolean parseHtml(String url, ParseCallback callback) {
        // No conversion: the src value is used as is and goes straight to the redirect lookup.
        return videoBaseParse(url,callback,null);
    }

    @Override
    public boolean videoBaseParse(String url, ParseCallback callback, ConvertUrlCallback convertUrlCallback) {
        return VideoParseHelper.videoBaseParse(this,url,callback,convertUrlCallback);

    }
}
