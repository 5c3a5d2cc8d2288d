package com.selvanix.amshell;

import java.util.Map;

/** Reads the shell's reserved parameters from a command's parameter map. */
public class CommandParamParser {

    public static String getReturnAlias(Map params) {
        return AliasParser.getReturnAlias(params);
    }
}
