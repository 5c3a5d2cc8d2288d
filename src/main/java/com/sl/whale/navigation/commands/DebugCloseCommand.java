/*
 * Turns debug mode off through DebugUtil.setDebug(false) after showing a toast. It is the
 * counterpart of DebugOpenCommand and reads no parameters.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;

/**
 * 关闭Debug
 *
 */

@BindCommand(alias = "expectopatronum://debug_close")
public class DebugCloseCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        ToastUtil.showToast("debug 关闭");
        DebugUtil.setDebug(false);
    }
}
