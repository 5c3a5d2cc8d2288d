/*
 * Translates the invite-friend alias into the whale_group_invite route and carries groupId across.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 邀请好友进群
 *
 * @usage Navigator.create("expectopatronum://HY_groupInviteFriend").put("groupId","xxx").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupInviteFriend")
public class GroupInviteFriendCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Only groupId is forwarded; a missing value becomes an empty string rather than leaving
        // the key out.
        String groupId = bundleParam.getString("groupId", "");
        Navigator.create("expectopatronum://whale_group_invite")
                .put("groupId", groupId).navigate();
    }
}
