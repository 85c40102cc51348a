package com.syvotia.module.videocreation.parse.parser;

import com.syvotia.module.videocreation.parse.Parser;
import com.syvotia.module.videocreation.parse.VideoParseHelper;
import com.syvotia.module.videocreation.parse.callback.ConvertUrlCallback;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;

public class XiGuaParser implements Parser {

    @Override
    public boolean parseHtml(String url, ParseCallback callback) {
        return videoBaseParse(url,callback,videoUrl -> "http:" + videoUrl);
    }

    @Override
    public boolean videoBaseParse(String url, ParseCallback callback, ConvertUrlCallback convertUrlCallback) {
        return VideoParseHelper.videoBaseParse(this,url,callback,convertUrlCallback);

    }
}
