// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
package com.google.android.exoplayer2.trackselection;

/**
 * Stores the factory only; it selects no tracks.
 */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public TrackSelection.Factory getAdaptiveTrackSelectionFactory() {
        return adaptiveTrackSelectionFactory;
    }
}
