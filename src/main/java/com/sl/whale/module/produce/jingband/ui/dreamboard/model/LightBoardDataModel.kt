/*
 * Records a board index, a time, a lyric time and a state from STATE_READY, STATE_PLAY or
 * STATE_DISABLE.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable

class LightBoardDataModel(
    @Expose var time: Int,
    @Expose var boardIndex: Int,
    @Expose var lyricTime: Int,
    state: Int
) :
    Serializable {

    companion object {
        const val STATE_PLAY = 2// 正在播放

        const val STATE_READY = 1// 切换过去等待开始播放

        const val STATE_DISABLE = 3// 默认值，不可用
    }

    @Expose
    var state = STATE_DISABLE

    /**
     * Replaces the STATE_DISABLE default with the constructor's state.
     */
    init {
        this.state = state
    }
}
