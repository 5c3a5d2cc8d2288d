// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// The WeChat plugin that posts to the timeline (Moments).
package com.alibaba.android.shareframework.plugin.wechat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public abstract class WeChatTimelinePlugin extends WeChatSharePlugin {
    public static final String TIMELINE_PLUGIN_KEY = "wechat_timeline_plugin";

    @Override
    protected String getPluginKey() {
        return TIMELINE_PLUGIN_KEY;
    }

    @Override
    protected String getName() {
        return "朋友圈";
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
