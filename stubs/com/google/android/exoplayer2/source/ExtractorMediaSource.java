// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
// A media source read from a URI through a DataSource.Factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Collections;
import java.util.Map;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    /** The request headers the source is read with: the HTTP factory's user agent and default properties. */
    public Map<String, String> getHeaders() {
        if (dataSourceFactory instanceof DefaultHttpDataSourceFactory) {
            return ((DefaultHttpDataSourceFactory) dataSourceFactory).getRequestHeaders();
        }
        return Collections.emptyMap();
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
