// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
package com.alibaba.android.shareframework;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;

public interface IShareFramework {
    void registerSharePlugin(ISharePlugin plugin);

    void updatePluginInfos(Context context);

    boolean share(String pluginKey, ShareInfo shareInfo, Context context, IShareCallback callback);
}
