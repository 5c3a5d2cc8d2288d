/*
 * Routes the manager-list alias to the whale_group_manager_list route with the group id; it
 * differs from GroupAddManagerListCommand only in the target route.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 群管理员列表
 *
 * @usage Navigator.create("expectopatronum://HY_groupManagerList")
 * .put("groupId","xxx").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupManagerList")
public class GroupManagerListCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Empty string is the fallback, so the route gets a groupId key even when the caller
        // passed none.
        String groupId = bundleParam.getString("groupId", "");
        Navigator.create("expectopatronum://whale_group_manager_list")
                .put("groupId", groupId).navigate();
    }
}
