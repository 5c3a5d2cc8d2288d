/*
 * Handles the test alias only by showing a fixed toast; the context, Uri and jump parameters are
 * all ignored.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://test")
public class CommandTest extends BaseCommand {
    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        ToastUtil.show("test test ");
    }
}
