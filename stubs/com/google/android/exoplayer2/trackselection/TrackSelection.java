// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
