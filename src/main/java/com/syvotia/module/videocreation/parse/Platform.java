package com.syvotia.module.videocreation.parse;

import com.syvotia.module.videocreation.parse.parser.DouYinParser;
import com.syvotia.module.videocreation.parse.parser.KuaiShouParser;
import com.syvotia.module.videocreation.parse.parser.WeiShiParser;
import com.syvotia.module.videocreation.parse.parser.XiGuaParser;

/**
 * Short-video platforms whose share links can be parsed: the domain their links contain, and the
 * parser for their share pages. ParsePlatformConfig chooses which are switched on.
 */
public enum Platform {
    DOUYIN("douyin.com") {
        @Override
        public Parser getParser() {
            return new DouYinParser();
        }
    },
    KUAISHOU("kuaishou.com") {
        @Override
        public Parser getParser() {
            return new KuaiShouParser();
        }
    },
    WEISHI("weishi.qq.com") {
        @Override
        public Parser getParser() {
            return new WeiShiParser();
        }
    },
    XIGUA("ixigua.com") {
        @Override
        public Parser getParser() {
            return new XiGuaParser();
        }
    };

    private final String domain;

    Platform(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public abstract Parser getParser();
}
