package com.selvanix.music.uibase.framework.param;

import android.os.Bundle;

/** The extras a route hands to the screen it opens. */
public class JumpParam {
    private final Bundle params;

    public JumpParam(Bundle params) {
        this.params = params == null ? new Bundle() : params;
    }

    public Bundle getParams() {
        return params;
    }
}
