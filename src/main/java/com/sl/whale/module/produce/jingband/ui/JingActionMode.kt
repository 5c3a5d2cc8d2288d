/*
 * Integer panel levels that a jing band screen posts to its shared action view model.
 */
package com.sl.whale.module.produce.jingband.ui

/** Panel levels of JingBandActionViewModel. */
object JingActionMode {
    const val LEVEL_EXIT = 1
    const val LEVEL_CLOSE_TUNE = 2
    const val LEVEL_OPEN_TUNE = 3
    const val LEVEL_LANDSCAPE_RECORD = 4
}
