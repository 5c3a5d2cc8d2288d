/*
 * Opens the group name editing route with groupId and content taken from the bundle as navigator
 * parameters. Other bundle keys are dropped.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

/**
 * 群昵称编辑
 */

@BindCommand(alias = "expectopatronum://HY_groupNameEdit")
public class HyGroupNameEditCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Missing keys become empty strings, so the target page still opens, just with an empty
        // groupId or content.
        String groupId = bundleParam.getString("groupId", "");
        String content = bundleParam.getString("content", "");
        Navigator.from("expectopatronum://whale_group_edit_name")
                .withParam("groupId", groupId)
                .withParam("content", content)
                .open();
    }
}
