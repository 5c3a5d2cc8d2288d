package com.selvanix.amshell;

import java.util.Map;

/**
 * Decides whether a request may run only for a signed-in user: its parameters (query or extras)
 * carry {@code _login=true} (or {@code 1}).
 */
public class AuthorityChecker {

    public static final String KEY_LOGIN = "_login";

    public static boolean needsLogin(AliasRequest request, Map params) {
        Object value = params == null ? null : params.get(KEY_LOGIN);
        if (value == null && request != null) {
            value = request.getParams().get(KEY_LOGIN);
        }
        if (value == null) {
            return false;
        }
        String s = String.valueOf(value).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
