package com.sl.whale.module.common.share.plugin;

/** The WeChat moments plugin under the name ShareService registers ("wechat_timeline_plugin"). */
public class WechatTimelineSharePlugin extends WeChatTimelineSharePlugin {
}
