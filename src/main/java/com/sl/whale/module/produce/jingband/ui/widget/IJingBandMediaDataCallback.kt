/*
 * Receives BandPoint values one at a time through onMediaData.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import com.sl.whale.module.produce.jingband.ui.model.BandPoint

interface IJingBandMediaDataCallback {

    fun onMediaData(bandPoint: BandPoint)

}
