/*
 * Opens the whale_group_chat route with the caller's entire bundle, unlike the group commands that
 * copy single keys.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 通用群聊会话
 *
 * @usage Navigator.create("expectopatronum://HY_groupChat").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupChat")
public class GroupChatCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Navigator navigator = Navigator.create("expectopatronum://whale_group_chat");
        // The bundle is assigned to the navigator directly, so no keys are added, removed or
        // defaulted here before the chat route receives it.
        navigator.bundle = bundleParam.getBundle();
        navigator.navigate();
    }
}
