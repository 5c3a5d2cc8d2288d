// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    /** ExoPlayer's initial estimate before any transfer was measured, in bits per second. */
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    @Override
    public long getBitrateEstimate() {
        return DEFAULT_INITIAL_BITRATE_ESTIMATE;
    }
}
