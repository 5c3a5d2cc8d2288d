package com.sl.whale.module.produce.jingband.viewmodel


/**
 * The parsed lyric of the band song (hot segment, play end, lyric rect); pages name it either way and share one instance.
 */
typealias JingBandLrcViewModel = JingBandHotViewModel
