/*
 * Starts login and, once login succeeds, dispatches the return alias taken from the command
 * parameters, which brings the user back to the requested target. Unlike the navigation commands,
 * it extends BaseCommand directly and receives a raw parameter map.
 */
package com.sl.whale.navigation.commands;

import com.sl.whale.module.profile.manager.LoginManager;
import com.selvanix.amshell.AMShell;
import com.selvanix.amshell.BindCommand;
import com.selvanix.amshell.CommandParamParser;
import com.selvanix.amshell.command.BaseCommand;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.music.util.ContextUtil;

import java.util.Map;

@BindCommand(alias = "expectopatronum://login")
public class LoginCommand extends BaseCommand {
    @Override
    public void execute(Map params) {
        // Read before login begins and kept final so the success callback can dispatch it later.
        final String loginReturnAlias = CommandParamParser.getReturnAlias(params);
        AMShellLog.log("go to login " + loginReturnAlias);
        // 发起登录操作，登录成功后nav到原来的loginReturnAlias
        LoginManager.Companion.getInstance().loginWithCallback(ContextUtil.getContext(), new Runnable() {
            @Override
            public void run() {
                AMShellLog.logFormat("login sucess, then nav to origin url %s", loginReturnAlias);
                AMShell.getInstance().dispatch(loginReturnAlias);
            }
        });
    }
}
