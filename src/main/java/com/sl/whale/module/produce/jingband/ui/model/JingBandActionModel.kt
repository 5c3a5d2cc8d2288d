/*
 * Keeps timed samples for each band, keyed by id, and replays them: for a given time, getDrawModel
 * moves each band's BandTouchEvent to the latest sample at or before that time. Positions are
 * stored as ints scaled by DEGREE_VALUE and converted back through a board size. Call loadPlayData
 * after all bands are added, because getDrawModel only updates events that loadPlayData already
 * created. Fields marked @Expose are the ones tagged for Gson. The lookup maps and the board size
 * are not tagged.
 */
package com.sl.whale.module.produce.jingband.ui.model

import android.graphics.Color

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class JingBandActionModel : Serializable {

    @Expose
    var version: Double = 1.0

    @Expose
    var frame: Int = 30

    @Expose
    var bandItems: Vector<BandActionEntry> = Vector()
    /**
     * Id lookup for addBandActionData. With a duplicate id, bandItems keeps both entries while
     * this map holds only the latest.
     */
    private var bandMap = ConcurrentHashMap<Int, BandActionEntry>()
    /**
     * Events created by loadPlayData and changed in place by getDrawModel.
     */
    private var bandPlayMap = ConcurrentHashMap<Int, BandTouchEvent>()

    @Expose
    var startTime: Long = 0

    private var mBandBoardSize = 1F

    fun loadBandSize(size: Float) {
        this.mBandBoardSize = size
    }

    fun addBand(id: Int, centerX: Int, centerY: Int, color: String?, icon: String) {
        BandActionEntry(id, centerX, centerY, color, icon).apply {
            bandItems.add(this)
            bandMap[id] = this
        }
    }

    fun addBandActionData(id: Int, data: BandDataModel) {
        // Samples for an id that was never added are ignored. Samples must arrive in time order,
        // because the lookup stops at the first later one.
        bandMap[id]?.getSamples()?.add(data)
    }

    fun loadPlayData(boardSize: Float) {
        val state = 0
        this.mBandBoardSize = boardSize
        for (data in bandItems) {
            // Start positions are scaled: a center of 5000 on a board of 800 gives 5000 / 10000 *
            // 800 = 400.
            bandPlayMap[data.getId()] =
                BandTouchEvent(
                    data.getId(),
                    data.scaledX(mBandBoardSize),
                    data.scaledY(mBandBoardSize),
                    state
                )
        }
    }

    /**
     * Returns the same map instance on every call. Bands with no sample at or before time keep
     * their previous event values.
     */
    fun getDrawModel(time: Long): Map<Int, BandTouchEvent> {
        for (data in bandItems) {
            val model = getDataModelFromAnimationsV2(time, data.getSamples())
            bandPlayMap[data.getId()]?.apply {
                update(mBandBoardSize, model)
            }
        }
        return bandPlayMap
    }

    private fun getDataModelFromAnimations(
        current: Long, keyframes: List<BandDataModel>
    ): BandDataModel? {
        if (keyframes.isEmpty() || keyframes[0].getTime() > current) {
            return null
        }
        var low = 0
        var high = keyframes.size
        var insertPoint = -1

        while (low < high) {
            val mid = low + high shr 1
            if (keyframes[mid].getTime() > current) {
                high = mid - 1
            } else if (keyframes[mid].getTime() >= current) {
                insertPoint = mid
                break
            } else {
                low = mid + 1
            }
        }

        val index = if (insertPoint == -1) low else insertPoint
        return keyframes[if (index >= keyframes.size) keyframes.size - 1 else index]
    }

    /**
     * Linear scan for the last keyframe with time at or before current. With times 0, 100 and 200,
     * current 150 gives the keyframe at 100. Any current earlier than the first keyframe gives
     * null.
     */
    private fun getDataModelFromAnimationsV2(
        current: Long, keyframes: List<BandDataModel>
    ): BandDataModel? {
        var result: BandDataModel? = null
        for (keyframe in keyframes) {
            if (keyframe.getTime() > current) {
                break
            }
            result = keyframe
        }
        return result
    }

    fun setActionStartTime(time: Long) {
        this.startTime = time
    }

    /**
     * bandPlayMap is not cleared, so events from an earlier loadPlayData stay in the map that
     * getDrawModel returns.
     */
    fun clearData() {
        bandItems.clear()
        bandMap.clear()
    }

    fun clearBeforeData(time: Int) {
        bandItems.onEach {
            it.trimSamples(time)
        }
    }

    class BandActionEntry(id: Int, centerX: Int, centerY: Int, color: String?, icon: String) {
        @Expose
        private var id: Int = 0x14

        @Expose
        private var icon: String = "https://xxx"

        @Expose
        private var color: String? = "#FFFFFF"

        @Expose
        private var samples: Vector<BandDataModel> = Vector()

        @Expose
        private val center: IntArray = IntArray(2)

        init {
            this.id = id
            center[0] = centerX
            center[1] = centerY
            this.color = color ?: "#000000"
            this.icon = icon
            // Every entry starts with one sample built from its center.
            samples.add(BandDataModel(centerX, centerY, 0, 3))
        }

        fun getId(): Int {
            return id
        }

        fun getIcon(): String {
            return icon
        }

        fun getSamples(): Vector<BandDataModel> {
            return this.samples
        }

        fun getCenter(): IntArray {
            return center
        }

        fun getPosition(): IntArray = center

        fun getColor(): Int {
            return try {
                Color.parseColor(this.color)
            } catch (e: Exception) {
                0
            }
        }

        fun scaledX(boardSize: Float): Float {
            return (center[0] / DEGREE_VALUE) * boardSize
        }

        fun scaledY(boardSize: Float): Float {
            return (center[1] / DEGREE_VALUE) * boardSize
        }

        /**
         * 清除所有数据，但是给它一个停止点
         */
        fun trimSamples(time: Int) {
            // The center is taken from the last sample's offsets minus time. After this, samples
            // is empty, so getDrawModel finds no keyframe for this band until new samples are
            // added.
            if (samples.isNotEmpty()) {
                center[0] = samples.lastElement().getOffsetX() - time
                center[1] = samples.lastElement().getOffsetY() - time
            }
            samples.clear()
        }

    }

    companion object {
        const val DEGREE_VALUE = 10000F

        /**
         * Inverse of scaledX for a board size of 1: 0.5 becomes 5000. The fraction is truncated by
         * toInt.
         */
        fun toScaledInt(value: Float): Int {
            return (value * DEGREE_VALUE).toInt()
        }
    }


}
