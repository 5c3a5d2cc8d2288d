/*
 * Reacts to the change_env alias by posting a ProfileResultEvent built with false to EventCenter2.
 * Whatever subscribers handle that event carry out the environment switch.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.module.profile.event.ProfileResultEvent;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import com.selvanix.music.eventcenter.EventCenter2;

/**
 * 切换环境，通过事件通知处理
 */
@BindCommand(alias = "expectopatronum://change_env")
public class ChangeEnvCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Posting the event is the only effect, and no page opens.
        EventCenter2.getInstance().post(new ProfileResultEvent(false));
    }
}
