/*
 * Forwards the HY_groupAddManagerList alias to the whale_group_add_manager_list route and carries
 * groupId across.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 群聊添加管理员页
 *
 * @usage Navigator.create("expectopatronum://HY_groupAddManagerList")
 * .put("groupId","123").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupAddManagerList")
public class GroupAddManagerListCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // A missing groupId becomes an empty string rather than null, so the target route always
        // receives the key; no other bundle entries are forwarded.
        String groupId = bundleParam.getString("groupId", "");
        Navigator.create("expectopatronum://whale_group_add_manager_list")
                .put("groupId", groupId).navigate();
    }
}
