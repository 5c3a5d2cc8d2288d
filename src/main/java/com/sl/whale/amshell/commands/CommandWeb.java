/*
 * Handles the web alias by starting WebViewActivity through NavigationManager with the parameters
 * taken from the jump callback. The Uri argument is not read here, so the page receives only those
 * params.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.webview.WebViewActivity;
import com.selvanix.amshell.BindCommand;

@BindCommand(alias = "expectopatronum://web")
public class CommandWeb extends BaseCommand {


    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        com.selvanix.music.uibase.manager.NavigationManager.startActivity(WebViewActivity.class, jumpCallback.getParams());
    }

}
