/*
 * Shows a fixed toast for the test alias without reading the URI or bundle, so seeing it confirms
 * that a call reached navigate.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://test")
public class TestCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        ToastUtil.showToast("test test ");
    }

}
