package com.selvanix.amshell;

import java.util.Map;

/** Opens an alias with extra parameters, through the whole valve pipeline. */
public class AliasRouter {

    private static final AliasRouter INSTANCE = new AliasRouter();

    public static AliasRouter getInstance() {
        return INSTANCE;
    }

    public boolean open(String alias) {
        return AMShell.getInstance().dispatch(alias);
    }

    public boolean open(String alias, Map params) {
        return AMShell.getInstance().dispatch(alias, params);
    }
}
