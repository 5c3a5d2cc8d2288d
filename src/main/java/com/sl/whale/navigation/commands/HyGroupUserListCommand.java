/*
 * Opens the group member list route with the groupId taken from the incoming bundle; nothing else
 * is forwarded.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

/**
 * 群成员列表
 */

@BindCommand(alias = "expectopatronum://HY_groupUserList")
public class HyGroupUserListCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Defaults to an empty string, so a missing groupId still opens the page.
        String groupId = bundleParam.getString("groupId", "");
        Navigator.from("expectopatronum://whale_group_user_list").withParam("groupId", groupId).open();
    }
}
