/*
 * Starts WhaleNewUserActivity with the caller's extras, filling in targetId from src_id when only
 * src_id was supplied.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.module.profile.view.WhaleNewUserActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.UiActivityLauncher;

/**
 * 我的详情页
 *
 * @使用方式：Navigator.create("expectopatronum://userDetailPage").navigate()
 */
@BindCommand(alias = "expectopatronum://userDetailPage")
public class UserDetailCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Intent intent = new Intent(context, WhaleNewUserActivity.class);
        Bundle extras = bundleParam.getBundle();
        String source = bundleParam.getString("src_id", "");
        String key = bundleParam.getString("targetId", "");
        // Example: src_id=42 with no targetId puts targetId=42 into the extras; when targetId is
        // non-empty it is kept and src_id is ignored.
        if (key.isEmpty() && !source.isEmpty()) {
            extras.putString("targetId", source);
        }
        intent.putExtras(extras);
        // Launched through startActivitySafely, as SearchShowAllCommand does.
        UiActivityLauncher.startActivitySafely(intent);

    }
}
