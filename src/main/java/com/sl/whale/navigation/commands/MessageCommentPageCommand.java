/*
 * Redirects the comment list alias to the unified message route with tab 1 selected; the incoming
 * URI and bundle are ignored.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

/**
 * 评论列表页
 */
@BindCommand(alias = "expectopatronum://messageCommentPage")
public class MessageCommentPageCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // The other two message commands use tabs 2 and 3 of the same route.
        final String REVAMP_URI = "expectopatronum://message?tab=1";

        Navigator.from(REVAMP_URI).open();
    }
}
