/*
 * Interface a guide board uses to report which indexed view was touched.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard

interface IBoardGuideEventListener {
    fun onViewTouchDown(index: Int)
}
