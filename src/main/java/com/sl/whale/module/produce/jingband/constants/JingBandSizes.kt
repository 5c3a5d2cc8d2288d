/*
 * Converts five fixed dp lengths to pixels once, when the object is first accessed.
 */
package com.sl.whale.module.produce.jingband.constants

import com.sl.whale.common.util.extension.dpToPx

object JingBandSizes {
    val firstSize = dpToPx(336)
    val secondSize = dpToPx(307)
    val thirdSize = dpToPx(189)
    val fourthSize = dpToPx(133)
    val fifthSize = dpToPx(288)
}
