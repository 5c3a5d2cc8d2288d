// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    /** The headers a request made by this factory carries. */
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>(defaultRequestProperties.getSnapshot());
        if (userAgent != null) headers.put("User-Agent", userAgent);
        return headers;
    }
}
