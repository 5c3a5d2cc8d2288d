package com.sl.whale.module.produce.jingband.usertrack

/**
 * The band pages' user-track view model: the same class as JingBandTrackParams, so that pages
 * naming it either way share one instance per activity.
 */
typealias JingBandUserTrackViewModel = JingBandTrackParams
