package com.selvanix.music.navigator.url;

import android.net.Uri;
import android.os.Bundle;

/** A URL to open with its extras. */
public class NavRequest {
    public final Uri uri;
    public final Bundle bundle;
    private final String rawUrl;

    public NavRequest(String rawUrl, Bundle bundle) {
        this.rawUrl = rawUrl;
        this.uri = Uri.parse(rawUrl == null ? "" : rawUrl);
        this.bundle = bundle;
    }

    public String getRawUrl() {
        return rawUrl;
    }
}
