/*
 * Handles the debug_open alias by toasting a notice and then setting the shared DebugUtil debug
 * flag to true; debug_close sets it back to false.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://debug_open")
public class CommandDebugOpen extends BaseCommand {
    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        ToastUtil.show("debug 开启");
        DebugUtil.setDebug(true);
    }
}
