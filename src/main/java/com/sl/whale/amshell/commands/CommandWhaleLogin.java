/*
 * Handles the login alias by starting login through LoginManager and, when its success callback
 * runs, dispatching the return alias read from the command map. Unlike the other commands, it
 * extends AbstractCommand directly and receives a raw Map instead of a Context and Uri.
 */
package com.sl.whale.amshell.commands;

import com.sl.whale.module.profile.manager.LoginManager;
import com.selvanix.amshell.AliasParser;
import com.selvanix.amshell.BindCommand;
import com.selvanix.amshell.CommandDispatcher;
import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.music.util.ContextUtil;

import java.util.Map;

@BindCommand(alias = "expectopatronum://login")
public class CommandWhaleLogin extends AbstractCommand {

    @Override
    public void exec(Map map) {
        // Final, so the Runnable below can capture it after exec returns.
        final String loginReturnAlias = AliasParser.getReturnAlias(map);
        AMShellLog.log("go to login " + loginReturnAlias);
        LoginManager.Companion.getInstance().login(ContextUtil.getContext(), new Runnable() {
            @Override
            public void run() {
                AMShellLog.log("login sucess, then nav to origin url %s", loginReturnAlias);
                // Re-dispatching the return alias resumes the request that needed login.
                CommandDispatcher.getInstance().dispatch(loginReturnAlias);
            }
        });
    }

}
