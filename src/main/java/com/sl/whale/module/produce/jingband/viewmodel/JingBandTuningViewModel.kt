package com.sl.whale.module.produce.jingband.viewmodel


/**
 * The tune panel's pitch and volume state; pages name it either way and share one instance.
 */
typealias JingBandTuningViewModel = RecordParamViewModel
