/*
 * Declares the operations of a band board: loading action data and styles, driving it by time, and
 * recording, playing back and stopping. Recorded BandPoint data is handed out through getMediaData
 * or an IJingBandMediaDataCallback.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import com.sl.whale.module.produce.jingband.ui.model.BandPoint
import com.sl.whale.module.produce.jingband.ui.model.BandStyleModel
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel

interface IJingBandBoard {

    val bandBoardData: JingBandActionModel

    fun startWithTime(startTime: Long)

    fun updateTime(time: Long)

    fun recordFromCurrentState()


    fun loadBandBoardData(data: JingBandActionModel)

    fun loadBandStyle(bandStyleModels: List<BandStyleModel>, startTime: Long)


    fun record()

    fun playRecorder()

    fun stopRecorder()

    /** 重新播放*/
    fun rePlay()

    /** 设置录制模式*/
    fun setMode(mode: Int)

    /**获取录制的数据*/
    fun getMediaData(): List<BandPoint>

    fun setBandMediaDataCallback(callback: IJingBandMediaDataCallback)

}
