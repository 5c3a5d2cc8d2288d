// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// Keeps the registered plugins by their key and runs a share through one: onSharePrepare, the plugin's prepare
// step off the main thread when it needs one, onShareStart, then the plugin's share (which reports its outcome).
package com.alibaba.android.shareframework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareFramework implements IShareFramework, IQueryShareEntryService {
    /** Result of ISharePlugin.prepare when the share can go on. */
    public static final int PREPARE_SUCCESS = 1;

    public static final int ERROR_PLUGIN_NOT_FOUND = -1;
    public static final int ERROR_NOT_INSTALLED = -2;
    public static final int ERROR_PREPARE_FAILED = -3;
    public static final int ERROR_CANCELLED = -4;

    private final List<ISharePlugin> plugins = new ArrayList<>();
    private final Map<String, ISharePlugin> pluginsByKey = new LinkedHashMap<>();
    private final Map<String, SharePluginInfo> pluginInfos = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService prepareExecutor = Executors.newSingleThreadExecutor();

    @Override
    public synchronized void registerSharePlugin(ISharePlugin plugin) {
        if (plugin == null || plugins.contains(plugin)) return;
        plugins.add(plugin);
        index(plugin);
    }

    @Override
    public synchronized void updatePluginInfos(Context context) {
        pluginsByKey.clear();
        pluginInfos.clear();
        for (ISharePlugin plugin : plugins) index(plugin);
    }

    private void index(ISharePlugin plugin) {
        SharePluginInfo info = plugin.getSharePluginInfo(this);
        if (info != null && info.mPluginKey != null) {
            pluginsByKey.put(info.mPluginKey, plugin);
            pluginInfos.put(info.mPluginKey, info);
        }
    }

    public synchronized List<SharePluginInfo> getPluginInfos() {
        return new ArrayList<>(pluginInfos.values());
    }

    public synchronized ISharePlugin getPlugin(String pluginKey) {
        return pluginsByKey.get(pluginKey);
    }

    @Override
    public boolean share(final String pluginKey, final ShareInfo shareInfo, final Context context, final IShareCallback callback) {
        final ISharePlugin plugin = getPlugin(pluginKey);
        if (plugin == null) {
            if (callback != null) callback.onShareFail(ERROR_PLUGIN_NOT_FOUND);
            return false;
        }
        if (callback != null) callback.onSharePrepare();
        if (plugin.needPrepare(shareInfo, context)) {
            prepareExecutor.execute(() -> {
                final int result = plugin.prepare(shareInfo, context);
                mainHandler.post(() -> {
                    if (result == PREPARE_SUCCESS) {
                        doShare(plugin, shareInfo, context, callback);
                    } else if (callback != null) {
                        callback.onShareFail(ERROR_PREPARE_FAILED);
                    }
                });
            });
            return true;
        }
        return doShare(plugin, shareInfo, context, callback);
    }

    private boolean doShare(ISharePlugin plugin, ShareInfo shareInfo, Context context, IShareCallback callback) {
        if (callback != null) callback.onShareStart();
        return plugin.share(shareInfo, context, callback);
    }
}
