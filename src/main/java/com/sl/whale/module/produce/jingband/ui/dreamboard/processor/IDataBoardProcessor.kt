/*
 * Declares a processor configured with animation duration, size and action data, which produces
 * draw models for a given time or null.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel

interface IDataBoardProcessor {
    /* ---------------- public API ---------------- */
    fun setAnimDuration(duration: Long)
    fun setSize(width: Int, height: Int)
    fun setOutputData(data: DreamBoardActionDataModel)
    fun reset()

    fun productDrawData(time: Int): MutableList<DreamBoardDrawModel>?
}
