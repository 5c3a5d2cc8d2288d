// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// Base of a plugin that copies the shared link; subclasses do the copying in share().
package com.alibaba.android.shareframework.plugin.copy;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.ShareFramework;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

public abstract class BaseCopySharePlugin implements ISharePlugin {
    public static final String PLUGIN_KEY = "copy_plugin";

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
        SharePluginInfo info = new SharePluginInfo();
        info.mPluginKey = PLUGIN_KEY;
        info.mName = "复制链接";
        return info;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return ShareFramework.PREPARE_SUCCESS;
    }
}
