/*
 * Sends the description-edit alias to the whale_group_edit_desc route with groupId and content,
 * following the same pattern as GroupAnnouncementEditCommand on a different route.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 编辑群描述
 *
 * @usage Navigator.create("expectopatronum://HY_groupDescEdit")
 * .put("groupId","111").put("content","222").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupDescEdit")
public class GroupDescEditCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Absent values are replaced by empty strings, so the description page gets both keys;
        // other bundle entries are not passed on.
        String groupId = bundleParam.getString("groupId", "");
        String content = bundleParam.getString("content", "");
        Navigator.create("expectopatronum://whale_group_edit_desc")
                .put("groupId", groupId)
                .put("content", content)
                .navigate();
    }
}
