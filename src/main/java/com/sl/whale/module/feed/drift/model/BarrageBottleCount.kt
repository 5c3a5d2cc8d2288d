/*
 * Holds a user's barrage bottle quota (remaining sends, total sends and the last send time in
 * seconds) as read from JSON. The companion stores it as one JSON string under a fixed preference
 * key and reads it back. loadBottleCount returns null when nothing is stored or parsing yields
 * null. isDateUnValid reports whether that stored last send falls before the current day boundary.
 */
package com.sl.whale.module.feed.drift.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import java.io.Serializable
import java.util.TimeZone
import kotlin.math.max

class BarrageBottleCount : Serializable, Cloneable {

    @SerializedName("remainTimes")
    var remainCount: Int? = 3
    @SerializedName("totalTimes")
    var totalCount: Int? = 0
    @SerializedName("lastSendTime")
    var lastSendTime: Long? = 0L

    /**
     * Copies totalCount, which may be null or 0.
     */
    fun resetRemainCount() {
        this.remainCount = totalCount
    }

    /**
     * Clamps a negative stored value to 0 in place, so -2 becomes 0; null still returns
     * DEFAULT_COUNT (3).
     */
    fun getRemainCountOrDefault(): Int {
        remainCount?.let {
            remainCount = max(0, it)
        }
        return remainCount ?: DEFAULT_COUNT
    }

    /**
     * lastSendTime is in seconds, hence the multiply by 1000. The boundary truncates now to a
     * whole UTC day, then subtracts the zone's raw offset. With +8h it is 16:00 UTC of the
     * previous day. A null time gives false.
     */
    fun isDateUnValid(): Boolean {
        return lastSendTime?.let {
            it * 1000 < System.currentTimeMillis() / 86400000 * 86400000 -
                    TimeZone.getDefault().rawOffset
        } ?: false
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BarrageBottleCount {
        return super.clone() as BarrageBottleCount
    }

    companion object {
        const val DEFAULT_COUNT = 3

        /** A count for a user who has not sent a bottle yet: the default remaining times. */
        fun newBottle(): BarrageBottleCount = BarrageBottleCount()

        fun saveBottleCount(bottleCount: BarrageBottleCount) {
            WhaleSharePreference.getInstance()
                .putStringForWhale(
                    "KEY_JSON_BARRAGE_BOTTLE_COUNT",
                    GsonHelper.toJson2(bottleCount)
                )
        }

        fun loadBottleCount(): BarrageBottleCount? {
            val json = WhaleSharePreference.getInstance()
                .getStringForWhale("KEY_JSON_BARRAGE_BOTTLE_COUNT", "")
            if (!json.isNullOrEmpty()) {
                return GsonHelper.fromJsonOrNull(json, BarrageBottleCount::class.java)
            }
            return null
        }
    }
}
