/*
 * Keeps one JingBandActionModel: loadActionData stores it and loads the play duration into it, and
 * getDrawModels returns its per-id touch events for a time, or null before loading.
 */
package com.sl.whale.module.produce.jingband.ui.bandcontrol

import com.sl.whale.module.produce.jingband.ui.model.BandTouchEvent
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel

class BandActionHolder {
    private var actionModel: JingBandActionModel? = null

    fun loadActionData(playDuration: Float, actionData: JingBandActionModel) {
        actionModel = actionData
        actionModel?.loadPlayData(playDuration)
    }

    fun getDrawModels(time: Long): Map<Int, BandTouchEvent?>? =
        actionModel?.getDrawModel(time)
}
