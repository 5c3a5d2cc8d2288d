package com.gallavik.muse.library.mediaplayer

import android.content.Context

/**
 * The muse audio player for apps: plays a local file or an HTTP URL (with request headers)
 * through ExoPlayer, with audio focus, repeat modes and state events.
 */
class AmMusePlayer(context: Context) : IAmMusePlayer by ExoAudioPlayer(context.applicationContext ?: context)
