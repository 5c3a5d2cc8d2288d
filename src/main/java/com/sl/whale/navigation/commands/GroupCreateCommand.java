/*
 * Maps the group-create alias onto the group_edit route with no parameters. GroupEditCommand
 * targets the same route but passes a groupId, while this command passes none.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 群聊-创建群页
 *
 * @usage Navigator.create("expectopatronum://HY_groupCreate").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupCreate")
public class GroupCreateCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Navigator.create("expectopatronum://group_edit").navigate();
    }
}
