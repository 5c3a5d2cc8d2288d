package com.selvanix.music.uibase.stack.back;

/** Something that may consume a back press before the page closes. */
public interface BackHandler {
    /** True when the back press was consumed. */
    boolean onBackPressed();
}
