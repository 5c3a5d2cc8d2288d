package com.selvanix.amshell.command;

import java.util.Map;

/** A command that implements {@link #execute(Map)} itself. */
public abstract class BaseCommand extends AbstractCommand {
    @Override
    public abstract void execute(Map params);
}
