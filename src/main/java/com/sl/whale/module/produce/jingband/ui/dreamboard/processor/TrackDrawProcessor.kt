package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardTrackPoint

/**
 * Replays one recorded track as timed draw points. setOutputData and setSize together turn the
 * track's fractional positions into pixel points. productDrawData then sends out each point during
 * its animation window, moving the lastIndex cursor forward. The points can only be built once a
 * width is known.
 */
class TrackDrawProcessor : IDataBoardProcessor {

    private val trackPoints = arrayListOf<DreamBoardTrackPoint>()
    private var outputData = DreamBoardActionDataModel()
    private var prepared = false
    private var width = 0
    private var height = 0
    private var lastIndex: Int = -1
    /**
     * Length in ms of the window after a point's time during which it can be sent out.
     */
    private var animDuration: Int = 0
    private var leftColor: String = BoardColors.shared.whiteColor
    private var rightColor: String = BoardColors.shared.coralColor
    private var lastTime: Int = 0

    override fun setAnimDuration(duration: Long) {
        this.animDuration = duration.toInt()
    }

    override fun setOutputData(data: DreamBoardActionDataModel) {
        this.outputData = data
        // Before setSize, width is 0 and nothing is built; setSize does the build later.
        if (width > 0)
            buildTrackPoints()
    }

    override fun setSize(width: Int, height: Int) {
        this.width = if (width <= 0) 1 else width
        this.height = if (height <= 0) 1 else height
        // Builds only on the first setSize; later size changes keep the earlier pixel positions
        // unless setOutputData is called again.
        if (!prepared)
            buildTrackPoints()
    }

    private fun buildTrackPoints() {
        trackPoints.clear()
        outputData.tracks?.forEach {
            trackPoints.add(DreamBoardTrackPoint(it.getPrecisionX() * width, it.getPrecisionY() * height, it.getTime()))
        }
        // A null color in the data keeps the current one, so the white/coral defaults last until
        // the data sets its own.
        leftColor = outputData.animationLeftColor ?: leftColor
        rightColor = outputData.animationRightColor ?: rightColor
        prepared = true
    }


    override fun productDrawData(time: Int): MutableList<DreamBoardDrawModel>? {
        if (lastIndex >= trackPoints.size)
            return null

        if (time < lastTime)
            // Seeking backwards makes every point eligible again.
            lastIndex = -1

        val result = arrayListOf<DreamBoardDrawModel>()
        val index = if (lastIndex < 0) 0 else lastIndex
        for (i in index until trackPoints.size) {
            val item = trackPoints[i]
            // With animDuration 300, a point at 1000 is sent for a time in 1000..1299, at most
            // once; once a later point is sent, earlier unsent points are skipped.
            if (time >= item.time && time < item.time + animDuration && lastIndex < i) {
                result.add(DreamBoardDrawModel(item.x, item.y, leftColor, rightColor))
                lastIndex = i
            }

        }
        lastTime = time
        return result
    }


    override fun reset() {
        // Only the cursor is cleared; lastTime and the built points stay.
        lastIndex = -1
    }

}
