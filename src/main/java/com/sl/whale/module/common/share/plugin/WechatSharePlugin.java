package com.sl.whale.module.common.share.plugin;

/** The WeChat friends plugin under the name ShareService registers ("wechat_plugin"). */
public class WechatSharePlugin extends WeChatSessionSharePlugin {
}
