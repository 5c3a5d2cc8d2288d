/*
 * Stores one board's timed light tracks plus the two colors that mark points which should light,
 * and lets callers append or clear tracks.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.Vector

import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardColors

class DreamBoardActionDataModel : Serializable {
    // 版本
    @Expose
    var version = 1.0

    // 数据起始偏移值
    @Expose
    var timeOffsetMS = 0

    // 轨道数组, 每条轨道代表灯带上某一灯需要变更的颜色时刻
    @Expose
    var tracks = Vector<DreamBoardDataModel>()

    // 表示动画的轨道点用什么颜色表示需要点亮
    @Expose
    var animationLeftColor: String? = IBoardColors.whiteColor

    // 表示动画的轨道点用什么颜色表示需要点亮
    @Expose
    var animationRightColor: String? = IBoardColors.coralColor

    /**
     * Appends at the end, so tracks keep insertion order; duplicates are not checked.
     */
    fun addActionData(dataModel: DreamBoardDataModel) {
        tracks.addElement(dataModel)
    }

    fun clearActionData() {
        tracks.clear()
    }
}
