// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
package com.alibaba.android.shareframework.plugin;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;

public interface ISharePlugin {
    SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService);

    boolean needPrepare(ShareInfo shareInfo, Context context);

    /** Runs off the main thread when needPrepare said so; ShareFramework.PREPARE_SUCCESS lets the share go on. */
    int prepare(ShareInfo shareInfo, Context context);

    boolean share(ShareInfo shareInfo, Context context, IShareCallback callback);
}
