package com.sl.whale.module.produce.jingbandv5.viewmodel


/**
 * The melody (tone) player of the band pages; pages name it either way and share one instance.
 */
typealias JingBandMelodyPlayerViewModel = JingBandPlayViewModel
