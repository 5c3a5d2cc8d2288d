/*
 * Handles the badge alias without opening any page: navigate ignores its context, URI and
 * parameters and only shows a fixed toast message.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.util.ToastUtil;

/**
 * 徽章
 */
@BindCommand(alias = "expectopatronum://badge")
public class BadgeCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        ToastUtil.showToast("敬请期待");
    }
}
