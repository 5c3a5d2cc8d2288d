package com.selvanix.amshell.valve;

import com.selvanix.amshell.AliasRequest;

import java.util.Map;

/** One stage of the dispatch pipeline; it passes the request on by calling its next valve. */
public interface Valve {
    String getAlias();

    Valve getNext();

    void setNext(Valve next);

    void invoke(AliasRequest request, Map<String, String> params);
}
