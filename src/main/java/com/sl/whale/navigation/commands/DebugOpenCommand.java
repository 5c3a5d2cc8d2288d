/*
 * Turns debug mode on through DebugUtil.setDebug(true) after showing a toast, mirroring
 * DebugCloseCommand. Repeated dispatches set the same flag again.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;

/**
 * 打开Debug，对应命令
 * expectopatronum://debug_close
 * expectopatronum://debug_open
 *
 */
@BindCommand(alias = "expectopatronum://debug_open")
public class DebugOpenCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // The toast is shown before the flag changes, whatever its previous value.
        ToastUtil.showToast("debug 开启");
        DebugUtil.setDebug(true);
    }
}
