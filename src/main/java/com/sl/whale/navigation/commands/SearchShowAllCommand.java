/*
 * Starts WhaleSearchShowAllBaseActivity from the current activity and passes along all navigation
 * extras.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.module.search.view.WhaleSearchShowAllBaseActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.UiActivityLauncher;

/**
 * 更多页
 *
 * @使用方式：Navigator.create("expectopatronum://searchshowall").navigate()
 */
@BindCommand(alias = "expectopatronum://searchshowall")
public class SearchShowAllCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Intent intent = new Intent(context, WhaleSearchShowAllBaseActivity.class);
        Bundle extras = bundleParam.getBundle();
        // Extras are attached only when a bundle is present, so a call without arguments still
        // opens the page.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Launched through UiActivityLauncher.startActivitySafely rather than directly through the
        // context.
        UiActivityLauncher.startActivitySafely(intent);
    }
}
