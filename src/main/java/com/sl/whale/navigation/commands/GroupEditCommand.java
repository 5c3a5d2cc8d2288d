/*
 * Opens the group_edit route for a given group, passing only groupId; GroupCreateCommand opens the
 * same route without parameters.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 群编辑页
 *
 * @usage Navigator.create("expectopatronum://HY_groupEdit").put("groupId","123").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupEdit")
public class GroupEditCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Defaults to an empty string, so the key is always present.
        String groupId = bundleParam.getString("groupId", "");
        Navigator.create("expectopatronum://group_edit")
                .put("groupId", groupId).navigate();
    }
}
