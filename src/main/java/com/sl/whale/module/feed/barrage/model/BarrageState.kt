/*
 * Holds one mutable snapshot of playback and barrage display state, plus the result codes of a
 * barrage preview. The status fields are public vars set from outside; isStatusValid reads only
 * viewStatus and enableStatus, and clone gives an independent copy.
 */
package com.sl.whale.module.feed.barrage.model

import java.io.Serializable

class BarrageState : Serializable, Cloneable {

    companion object {
        /**
         * 成功
         */
        const val PREVIEW_SUCCESS = 1

        /**
         * 未开通弹幕
         */
        const val PREVIEW_ERROR_UN_OPEN_BARRAGE = 2

        /**
         * 模型无弹幕权限
         */
        const val PREVIEW_ERROR_PRODUCT_UN_OPEN_BARRAGE = 3


        /**
         * 未领取
         */
        const val PREVIEW_ERROR_UN_PICK = 4

        /**
         * 点亮弹幕模型超过最大数量
         */
        const val PREVIEW_ERROR_PICK_MAX_COUNT = 5

        /**
         * 未开通弹幕和未绑定手机
         */
        const val PREVIEW_ERROR_UN_OPEN_BARRAGE_AND_UN_BIND_PHONE = 6
    }

    enum class PlayStatus {
        NONE, ERROR, PAUSE, PLAYING, LOADING, SEEK, BUFFERING, END
    }

    enum class MuteStatus {
        MUTE, UNMUTE, NONE
    }

    enum class BarragePlayStatus {
        STOP, PLAY, NONE
    }

    enum class ViewStatus {
        CLOSE, OPEN, NONE
    }

    /**
     * 弹幕全局开关
     */
    enum class EnableStatus {
        OPEN, CLOSE, NONE
    }

    var currentPlayTime: Long = 0L
    var playStatus = PlayStatus.NONE
    var muteStatus = MuteStatus.UNMUTE
    var barragePlayStatus = BarragePlayStatus.NONE
    var viewStatus = ViewStatus.NONE
    /**
     * Starts CLOSE, so isStatusValid stays false until both this and viewStatus are set to OPEN.
     */
    var enableStatus = EnableStatus.CLOSE

    /**
     * Resets only playStatus and muteStatus; the play time, barrage play, view and enable fields
     * keep their values.
     */
    fun clear() {
        this.playStatus = PlayStatus.NONE
        this.muteStatus = MuteStatus.UNMUTE
    }

    fun isStatusValid(): Boolean {
        return viewStatus == ViewStatus.OPEN && enableStatus == EnableStatus.OPEN
    }


    /**
     * Field-by-field copy via Object.clone; every field is a Long or an enum, so changing the copy
     * leaves the original alone.
     */
    public override fun clone(): BarrageState {
        return super.clone() as BarrageState
    }

}
