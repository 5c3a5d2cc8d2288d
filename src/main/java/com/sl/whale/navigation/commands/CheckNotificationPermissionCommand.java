/*
 * Shows the notification permission dialog from WhaleNotificationManager only on Android O or
 * later, and only when the caller passes a positive check_notification_from_mode.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sl.whale.manager.WhaleNotificationManager;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 检测消息权限
 */
@BindCommand(alias = "expectopatronum://check_notification_permission")
public class CheckNotificationPermissionCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // A missing key defaults to 0, and the guard below treats 0 as no request.
        int fromMode = bundleParam.getInt("check_notification_from_mode", 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (fromMode <= 0) {
            return;
        }
        WhaleNotificationManager.Companion.getInstanceLazy().showNotificationPermissionDialog(256);
    }
}
