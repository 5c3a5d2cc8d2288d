/*
 * Forwards the phone-binding alias to the internal bind_phone route and opens it through
 * Navigator. The incoming URI and bundle parameters are not passed on.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.navigator.Navigator;

@BindCommand(alias = "expectopatronum://HY_bindPhone")
public class BindPhoneCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Navigator.from("expectopatronum://bind_phone").open();
    }
}
