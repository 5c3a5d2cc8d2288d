/*
 * Opens WhaleTopicDetailActivity for the topicDetailPage alias and hands over the navigation
 * bundle whole. No keys are read or defaulted here, so anything the activity needs must already be
 * in the caller's bundle.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.module.home.topic.ui.WhaleTopicDetailActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.UiActivityLauncher;

@BindCommand(alias = "expectopatronum://topicDetailPage")
public class TopicDetailCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        UiActivityLauncher.startActivity(WhaleTopicDetailActivity.class, bundleParam.getBundle());
    }
}
