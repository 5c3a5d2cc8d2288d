/*
 * Opens WebViewActivity for the web alias and passes the caller's bundle as it is. No keys are
 * read here, so the page's url and any other options must come from that bundle.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.module.common.webview.WebViewActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.UiActivityLauncher;

/**
 * 默认webview
 */
@BindCommand(alias = "expectopatronum://web")
public class WebCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam param) {
        UiActivityLauncher.startActivity(WebViewActivity.class, param.getBundle());
    }
}
