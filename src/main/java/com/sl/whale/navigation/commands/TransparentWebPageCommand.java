/*
 * Opens the transparent web view activity with the caller's bundle, which carries url per the
 * usage note, and suppresses the transition animation.
 */
package com.sl.whale.navigation.commands;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.sl.whale.component.windvane.WVTransparentUCWebViewActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.uibase.manager.UiActivityLauncher;

/**
 * 浮层式WebView展示
 *
 * @使用方式: Navigator.create("expectopatronum://webPageTransparent").put("url","https://www.baidu.com").navigate();
 */
@BindCommand(alias = "expectopatronum://webPageTransparent")
public class TransparentWebPageCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        UiActivityLauncher.startActivity(WVTransparentUCWebViewActivity.class, bundleParam.getBundle());
        // The current activity is fetched after the start call so that the zero animations apply
        // to the pending transition. overridePendingTransition(0, 0) removes both enter and exit
        // animations, keeping the overlay appearance.
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        if (topActivity != null) {
            topActivity.overridePendingTransition(0, 0);
        }
    }
}
