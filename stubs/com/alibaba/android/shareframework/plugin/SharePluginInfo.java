// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// How a plugin presents itself: the key shares are addressed by, and its display name.
package com.alibaba.android.shareframework.plugin;

public class SharePluginInfo {
    public String mPluginKey;
    public String mName;
}
