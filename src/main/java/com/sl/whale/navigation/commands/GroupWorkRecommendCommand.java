/*
 * Forwards the group-work recommendation alias to the group_work_recommend route and hands the
 * whole incoming bundle to the Navigator before opening it.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

/**
 * 群唱推荐页
 *
 */
@BindCommand(alias = "expectopatronum://HY_groupWorkRecommend")

public class GroupWorkRecommendCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Navigator navigator = Navigator.from("expectopatronum://group_work_recommend");
        // The bundle has to be assigned before open() so the target page receives it.
        navigator.bundle = bundleParam.getBundle();
        navigator.open();
    }
}
