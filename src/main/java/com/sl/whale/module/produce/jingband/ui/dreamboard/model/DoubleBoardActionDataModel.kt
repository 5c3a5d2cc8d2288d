/*
 * Groups the board-related records of one recording under a single version and time offset:
 * per-board tracks, light-board timing, finger touches and chord buttons. Each
 * DoubleBoardDataModel carries one board's tracks and colors and converts to and from
 * DreamBoardActionDataModel, so single-board models can be stored here by board index.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.ArrayList
import java.util.Vector

import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardColors

class DoubleBoardActionDataModel : Serializable {
    // 版本
    @Expose
    var version = 1.0

    // 数据起始偏移值
    @Expose
    var timeOffsetMS = 0

    // 轨道数据
    @Expose
    var tracks = ArrayList<DoubleBoardDataModel>()

    // 导光板数据
    @Expose
    var board = ArrayList<LightBoardDataModel>()

    // 手指点数据
    @Expose
    var boardFingers = ArrayList<FingerActionDataModel>()

    // 和弦按钮数据
    @Expose
    var chordButtons = ArrayList<ChordButtonActionDataModel>()

    class DoubleBoardDataModel : Serializable {
        // 轨道数组, 每条轨道代表一个导光板
        @Expose
        var track = Vector<DreamBoardDataModel>()

        // 表示动画的轨道点用什么颜色表示需要点亮
        @Expose
        var animationLeftColor: String? = IBoardColors.whiteColor

        // 表示动画的轨道点用什么颜色表示需要点亮
        @Expose
        var animationRightColor: String? = IBoardColors.coralColor

        // Identifies the board; the no-argument constructor leaves it at 0.
        @Expose
        var boardIndex = 0

        constructor() {}
        constructor(boardIndex: Int) : super() {
            this.boardIndex = boardIndex
        }

        // Appends the source's tracks rather than replacing existing ones, so calling it twice
        // duplicates them; timeOffsetMS is not copied. Returns this for chaining.
        fun convertDreamDataToDoubleModel(dreamBoardData: DreamBoardActionDataModel): DoubleBoardDataModel {
            track.addAll(dreamBoardData.tracks)
            animationLeftColor = dreamBoardData.animationLeftColor
            animationRightColor = dreamBoardData.animationRightColor
            return this
        }

        // Leaves timeOffsetMS at its default 0; use getDreamBoardActionDataModel when an offset is
        // needed. The track elements are shared, not copied.
        fun covertToDreamActionModel(): DreamBoardActionDataModel {
            val model = DreamBoardActionDataModel()
            model.tracks.addAll(track)
            model.animationLeftColor = animationLeftColor
            model.animationRightColor = animationRightColor
            return model
        }

        fun getDreamBoardActionDataModel(timeOffsetMS: Int): DreamBoardActionDataModel {
            val model = DreamBoardActionDataModel()
            model.tracks.addAll(track)
            model.animationLeftColor = animationLeftColor
            model.animationRightColor = animationRightColor
            model.timeOffsetMS = timeOffsetMS
            return model
        }
    }

    /**
     * Empties the four lists but keeps version and timeOffsetMS.
     */
    fun clear() {
        tracks.clear()
        board.clear()
        boardFingers.clear()
        chordButtons.clear()
    }
}
