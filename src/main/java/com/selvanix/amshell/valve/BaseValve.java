/*
 * Base for pipeline stages: it keeps the valve's name and its successor. getNext never returns
 * null, so a subclass can call getNext().invoke(...) without a check and the chain simply stops
 * after the last real valve.
 */
package com.selvanix.amshell.valve;

import com.selvanix.amshell.AliasRequest;

import java.util.Map;

/** A valve with a name and a link to the next one; the last valve's next is a no-op. */
public abstract class BaseValve implements Valve {

    /**
     * Shared end-of-chain sentinel. invoke and setNext do nothing, and its own getNext returns
     * null.
     */
    private static final Valve END = new Valve() {
        @Override
        public String getAlias() {
            return "end";
        }

        @Override
        public Valve getNext() {
            return null;
        }

        @Override
        public void setNext(Valve next) {
        }

        @Override
        public void invoke(AliasRequest request, Map<String, String> params) {
        }
    };

    private final String alias;
    private Valve next;

    public BaseValve(String alias) {
        this.alias = alias;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Valve getNext() {
        // An unset or cleared successor yields END instead of null.
        return next == null ? END : next;
    }

    @Override
    public void setNext(Valve next) {
        this.next = next;
    }

    @Override
    public abstract void invoke(AliasRequest request, Map<String, String> params);
}
