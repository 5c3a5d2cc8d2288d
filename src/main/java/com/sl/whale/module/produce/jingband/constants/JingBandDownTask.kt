/*
 * Gives each download task a weight. The three ratios add up to 100.
 */
package com.sl.whale.module.produce.jingband.constants

enum class JingBandDownTask(val ratio: Int) {
    LRC_PROGRESS(10),
    ZIP_RESOURCE(10),
    GENRE_PATS(80),
}
