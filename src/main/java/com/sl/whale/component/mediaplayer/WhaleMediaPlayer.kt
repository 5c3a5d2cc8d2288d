package com.sl.whale.component.mediaplayer

/**
 * The app's video player for WhaleVideoView: the platform MediaPlayer with looping, progress
 * events and silent playback (see DefaultMediaPlayer).
 */
typealias WhaleMediaPlayer = DefaultMediaPlayer
