/*
 * Handles the change_env alias by posting a ChangeEnvEvent built with false to the shared
 * EventCenter. This command does no other work, and its context, Uri and jump parameters go
 * unused.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.user.event.ChangeEnvEvent;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.eventcenter.EventCenter;

@BindCommand(alias = "expectopatronum://change_env")
public class CommandChangeEnviormnet extends BaseCommand {
    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        EventCenter.getInstance().post(new ChangeEnvEvent(false));
    }
}
