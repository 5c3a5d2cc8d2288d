package com.sl.whale.module.produce.jingbandv5.viewmodel


/**
 * The V5/V6 board recording state; pages name it either way and share one instance.
 */
typealias JingBandV5RecordViewModel = JingBandV5ViewModel
