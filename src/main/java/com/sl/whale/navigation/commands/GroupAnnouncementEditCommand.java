/*
 * Redirects the announcement-edit alias to the whale_group_announcement_edit route, copying
 * groupId and content as strings.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 编辑群公告
 *
 * @usage Navigator.create("expectopatronum://HY_groupAnnounceMentEdit")
 * .put("groupId","111").put("content","222").navigate();
 */
@BindCommand(alias = "expectopatronum://HY_groupAnnounceMentEdit")
public class GroupAnnouncementEditCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Both values default to the empty string when absent, so the target page receives both
        // keys even if the caller omitted them; every other bundle entry is dropped.
        String groupId = bundleParam.getString("groupId", "");
        String content = bundleParam.getString("content", "");
        Navigator.create("expectopatronum://whale_group_announcement_edit")
                .put("groupId", groupId)
                .put("content", content)
                .navigate();
    }
}
