package com.sl.whale.module.produce.jingbandv5.viewmodel


/**
 * The word-by-word lyric drive of the board pages; pages name it either way and share one instance.
 */
typealias JingBandV5LyricViewModel = JingBandLyricViewModel
