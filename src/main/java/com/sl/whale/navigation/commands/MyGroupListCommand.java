/*
 * Opens the group list activity through ActivityStarter and forwards the incoming bundle unchanged
 * as its extras.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.module.whalegroup.creator.ui.WhaleGroupListActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.ActivityStarter;

/**
 * 我的群聊列表
 */

@BindCommand(alias = "expectopatronum://HY_myGroupList")
public class MyGroupListCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // The passed context and URI are not used; only the bundle reaches the activity.
        ActivityStarter.startActivity(WhaleGroupListActivity.class, bundleParam.getBundle());
    }
}
