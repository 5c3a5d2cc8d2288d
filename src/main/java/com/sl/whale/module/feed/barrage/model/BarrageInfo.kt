/*
 * Holds the pick, skin, playback-path and drift-bottle settings of a barrage, filled from JSON
 * through the Gson names. pick, unPick and preview rewrite pickType and pathIndex together, and
 * isPicked reports true only after pick.
 */
package com.sl.whale.module.feed.barrage.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import java.io.Serializable

class BarrageInfo : Serializable, Cloneable {

    companion object {
        const val PREVIEW_PATH_INDEX = 5
        const val BARRAGE_TYPE_PICK = 1
        const val BARRAGE_TYPE_NORMAL = 2
        const val BARRAGE_TYPE_HOT = 3
    }

    @SerializedName("pickType")
    var pickType: Int = 0

    @SerializedName("skinType")
    var skinType: Int = 0

    @SerializedName("skinId")
    var skinId: Int = 0

    @SerializedName("autoPlay")
    var autoPlay: Int = 0

    @SerializedName("pathIndex")
    var pathIndex: Int = 0

    @SerializedName("hasSendBottle")
    var hasSendBottle = 0

    @SerializedName("canSendBottle")
    var canSendBottle: Int? = null

    @SerializedName("tagMsg")
    var tagMsg = ""

    var isFromShake = false//是否来自摇一摇的漂流瓶

    var isSplit = 0//漂流瓶是否裂开

    /**
     * True for any non-zero bottleType.
     */
    val isBottle: Boolean
        get() = bottleType != 0

    @SerializedName("bottleType")
    var bottleType = 0

    var barrageBottleCount: BarrageBottleCount? = BarrageBottleCount.newBottle()

    fun pick(pathIndex: Int) {
        pickType = BARRAGE_TYPE_PICK
        this.pathIndex = pathIndex
    }

    /**
     * Resets the pick state to 0 but leaves skinType and the bottle fields untouched.
     */
    fun unPick() {
        pickType = 0
        autoPlay = 0
        skinId = 0
        pathIndex = 0
    }

    /**
     * pickType 2 with the fixed PREVIEW_PATH_INDEX of 5 leaves isPicked() false.
     */
    fun preview() {
        pickType = 2
        pathIndex = PREVIEW_PATH_INDEX
    }

    fun isPicked(): Boolean {
        return BARRAGE_TYPE_PICK == pickType
    }

    public override fun clone(): BarrageInfo {
        // Object.clone is shallow, so the bottle count is swapped for its own clone instead of a
        // shared reference.
        val barrageInfo = super.clone() as BarrageInfo
        barrageInfo.barrageBottleCount = barrageBottleCount?.clone()

        return barrageInfo
    }
}
