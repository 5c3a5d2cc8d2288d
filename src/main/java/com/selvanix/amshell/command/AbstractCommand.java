package com.selvanix.amshell.command;

import java.util.Map;

/**
 * A command bound to an alias. The shell calls {@link #execute(Map)} with the request's parameter
 * map; by default that hands the map to {@link #exec(Map)}.
 */
public abstract class AbstractCommand {

    /** The alias this command was dispatched for (scheme://host). */
    protected String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void execute(Map map) {
        exec(map);
    }

    public void exec(Map map) {
    }
}
