/*
 * Records a tracking event, then asks for confirmation on the current activity. On OK it runs
 * CacheFileCleaner on a background executor. The success toast appears right after the work is
 * scheduled, before the clean has finished.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.R;
import com.sl.whale.common.util.ResourceUtils;
import com.sl.whale.common.view.dialog.CommonDialog;
import com.sl.whale.component.usertrack.UtTrackHelper;
import com.sl.whale.manager.CacheFileCleaner;
import com.sl.whale.module.profile.util.JumperManager;
import com.selvanix.amshell.BindCommand;
import com.selvanix.flow.async.AsyncExecutor;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.ToastUtil;

/**
 * 缓存清理
 */
@BindCommand(alias = "expectopatronum://clear_memory")
public class ClearMemoryCommand extends BaseNavigationCommand {

    /**
     * One cleaner instance per command object, reused by every confirmed clear.
     */
    private CacheFileCleaner cacheFileCleaner = new CacheFileCleaner();

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Tracking is committed before the activity check, so the click is counted even when no
        // dialog appears.
        UtTrackHelper.commitTrack("设置页", "点击清理缓存", null);

        if (JumperManager.getInstance().getCurrentActivity() != null) {
            CommonDialog dialog = new CommonDialog.Builder(JumperManager.getInstance().getCurrentActivity())
                    .setTitle3("是否清除缓存？")
                    .setOkButton(ResourceUtils.INSTANCE.getString2(R.string.whale_confirm), v -> {
                        clearCache();
                        ToastUtil.showToast("缓存清理成功");
                    })
                    .setCancelButton(ResourceUtils.INSTANCE.getString2(R.string.whale_cancel), v -> {
                    })
                    .build();
            dialog.show();
        }
    }

    private void clearCache() {
        // Runs through AsyncExecutor, so clearCache returns at once and does not block the click
        // handler.
        AsyncExecutor.execute(() -> cacheFileCleaner.clearCache());
    }

}
