package com.selvanix.amshell.executor;

import java.util.Map;

/**
 * Runs every alias of the schemes named by its {@link com.selvanix.amshell.command.CommandScheme}
 * that has no registered command.
 */
public abstract class CommandExecutor {
    public abstract void execute(String alias, Map map);
}
