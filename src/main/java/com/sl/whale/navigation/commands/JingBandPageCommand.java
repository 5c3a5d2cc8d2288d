/*
 * Launches the JingBand recording activity through ActivityLauncher.startActivitySafely, using an
 * explicit intent that carries all incoming bundle extras. Unlike the duet and solo commands, it
 * has no async-upload check, so it opens even while an upload is running.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.manager.ActivityLauncher;
import com.sl.whale.module.produce.jingbandv6.ui.JingBandV6Activity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * JingBand 录制页面
 */
@BindCommand(alias = "expectopatronum://jingBandPage")
public class JingBandPageCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Bundle bundle = bundleParam.getBundle();
        Intent intent = new Intent(context, JingBandV6Activity.class);
        intent.putExtras(bundle);
        ActivityLauncher.INSTANCE.startActivitySafely(intent);
    }
}
