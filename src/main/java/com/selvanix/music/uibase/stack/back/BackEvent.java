package com.selvanix.music.uibase.stack.back;

/** A back press being handed down the page stack. */
public class BackEvent {
    private boolean consumed;

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        consumed = true;
    }
}
