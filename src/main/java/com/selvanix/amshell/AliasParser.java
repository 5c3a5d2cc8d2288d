package com.selvanix.amshell;

import java.util.Map;

/** Reads the shell's reserved parameters. */
public class AliasParser {

    public static final String KEY_RETURN_ALIAS = "_returnAlias";
    public static final String KEY_RETURN_PARAM = "_returnParam";

    /** The alias to go back to after login, or null. */
    public static String getReturnAlias(Map map) {
        if (map == null) {
            return null;
        }
        Object value = map.get(KEY_RETURN_ALIAS);
        return value == null ? null : String.valueOf(value);
    }
}
