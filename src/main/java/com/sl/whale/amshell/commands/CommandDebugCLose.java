/*
 * Handles the debug_close alias by toasting a notice and then setting the shared DebugUtil debug
 * flag to false; debug_open sets it back to true.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://debug_close")
public class CommandDebugCLose extends BaseCommand {
    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        ToastUtil.show("debug 关闭");
        DebugUtil.setDebug(false);
    }
}
