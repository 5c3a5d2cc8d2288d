/*
 * Contract for a board driven by mode: MODE_UNKNOWN until start(mode), MODE_NORMAL and MODE_RECORD
 * take touches, and MODE_PLAY replays data given to initActionData as updateTime advances.
 * Double-board and extra-note methods have empty defaults, so implementers override only what they
 * support.
 */
package com.example.audioenginedemo.jingband.humai.ui.widget

import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel

interface IDreamBoard {

    /**
     * 模式
     */
    companion object {
        /**
         * 未指定
         */
        const val MODE_UNKNOWN = 0

        /**
         * 普通模式
         */
        const val MODE_NORMAL = 1

        /**
         * 记录/演示
         */
        const val MODE_RECORD = 2

        /**
         * 播放模式
         */
        const val MODE_PLAY = 3
    }


    /**
     * 获取双G板数据
     */
    fun getDoubleBoardActionData(): DoubleBoardActionDataModel {
        // A new empty model is returned on each call.
        return DoubleBoardActionDataModel()
    }


    /**
     * 用于展示双G板数据
     */
    fun initDoubleBoardAction(data: DoubleBoardActionDataModel) {
    }

    /**
     * 初始化开始时间
     */
    fun initResource(startTime: Long)


    /**
     * 处理额外的音符信息
     */
    fun processExtraInfo(notes: IntArray) {
    }


    /**
     * 用于展示数据
     */
    fun initActionData(data: DreamBoardActionDataModel)


    /**
     * 开始绘图
     *
     * @param mode
     * 模式
     */
    fun start(mode: Int)


    /**
     * 开始录制动作数据
     */
    fun startRecordActionData()


    /**
     * 更新播放时间
     */
    fun updateTime(time: Int)


    /**
     * 停止绘图
     */
    fun stop()


    /**
     * 重置
     */
    fun reset()

    /**
     * 获取录制的动作数据
     */
    fun getOutputActionData(): DreamBoardActionDataModel
}
