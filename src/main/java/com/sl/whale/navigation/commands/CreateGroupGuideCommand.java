/*
 * Opens the group-creation guide activity through ActivityStarter and hands it the incoming bundle
 * unchanged, so every dispatched parameter reaches the activity as an extra.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.module.whalegroup.creator.ui.WhaleGroupGuideCreateActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.ActivityStarter;

/**
 * 创建群聊 - 引导页
 */

@BindCommand(alias = "expectopatronum://HY_createGroupGuide")
public class CreateGroupGuideCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // The URI itself is not read; only the bundle contents are passed along.
        ActivityStarter.startActivity(WhaleGroupGuideCreateActivity.class, bundleParam.getBundle());
    }
}
