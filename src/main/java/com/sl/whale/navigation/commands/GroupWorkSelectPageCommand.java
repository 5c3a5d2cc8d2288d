/*
 * Redirects to the chat_choose_media route and passes the incoming bundle along by setting it on
 * the Navigator before opening.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

/**
 * 跳转至群唱的页面
 */
@BindCommand(alias = "expectopatronum://HY_groupWorkSelectPage")
public class GroupWorkSelectPageCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Navigator navigator = Navigator.from("expectopatronum://chat_choose_media");
        // Assigning the whole bundle forwards every dispatched key without filtering.
        navigator.bundle = bundleParam.getBundle();
        navigator.open();
    }

}
