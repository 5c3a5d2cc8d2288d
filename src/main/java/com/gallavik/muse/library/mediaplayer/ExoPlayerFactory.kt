package com.gallavik.muse.library.mediaplayer

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelector

/**
 * Creates the ExoPlayer instances of the muse player, so all of them are made in one place.
 */
object ExoPlayerFactory {

    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: TrackSelector): SimpleExoPlayer {
        return com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, trackSelector)
    }
}
