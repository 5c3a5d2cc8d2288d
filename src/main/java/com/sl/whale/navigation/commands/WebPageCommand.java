/*
 * Opens the WVFragmentUCWebViewActivity web container through ActivityStarter and forwards the
 * incoming bundle unchanged as its extras; the URI itself is not read.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.component.windvane.WVFragmentUCWebViewActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.ActivityStarter;

/**
 * 网页页面
 */
@BindCommand(alias = "expectopatronum://webPage")
public class WebPageCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        ActivityStarter.startActivity(WVFragmentUCWebViewActivity.class,bundleParam.getBundle());
    }
}
