/*
 * Forwards both dispatch forms unchanged to the AMShell singleton; the result is whether the
 * request was consumed.
 */
package com.selvanix.amshell;

import java.util.Map;

/** Dispatches an alias URL through the shell. */
public class CommandDispatcher {

    private static final CommandDispatcher INSTANCE = new CommandDispatcher();

    public static CommandDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean dispatch(String url) {
        return AMShell.getInstance().dispatch(url);
    }

    public boolean dispatch(String url, Map params) {
        return AMShell.getInstance().dispatch(url, params);
    }
}
