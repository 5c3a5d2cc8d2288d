/*
 * Starts a manual update check through the XAutoUpdateManager singleton each time the
 * check_upgrade alias is dispatched. The URI and parameters are not read.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.alibaba.xlab.library.XAutoUpdateManager;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 手动检查更新
 */
@BindCommand(alias = "expectopatronum://check_upgrade")
public class CheckUpgradeCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        XAutoUpdateManager.getInstance().checkUpdateManually();
    }
}
