/*
 * Plays back two recorded tracks side by side by putting two TrackDrawProcessor instances behind
 * the single IDataBoardProcessor interface. distributeTracks gives each track to the processor at
 * the same index, while size, duration, reset and setOutputData calls go to both. Each frame,
 * productDrawData asks the processors in order and returns the first non-empty list.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel

class DoubleBoardProcessor : IDataBoardProcessor {


    /**
     * Fixed at two entries, so only track indices 0 and 1 can find a processor.
     */
    private val processors = arrayListOf(
        TrackDrawProcessor(),
        TrackDrawProcessor()
    )

    /**
     * 分发数据到两个Processor
     */
    fun distributeTracks(data: DoubleBoardActionDataModel) {
        // Track i goes to processor i, guarded by runIfIndexValid against the processors list.
        data.tracks.forEachIndexed { index, item ->
            runIfIndexValid(index, processors) {
                processors[index].setOutputData(item.covertToDreamActionModel())
            }
        }

    }


    override fun productDrawData(time: Int): MutableList<DreamBoardDrawModel>? {
        // The loop returns on the first non-empty list, so when processor 0 has points, processor
        // 1 is not asked on that call.
        processors.forEach {
            val list = it.productDrawData(time)
            if (!list.isNullOrEmpty()) {
                return list
            }
        }
        // Gives an empty list rather than null when neither processor has anything for this time.
        return arrayListOf()
    }

    override fun setAnimDuration(duration: Long) {
        processors.forEach {
            it.setAnimDuration(duration)
        }
    }

    override fun setOutputData(data: DreamBoardActionDataModel) {
        // Both processors get the same data, unlike distributeTracks, which splits the tracks.
        processors.forEach {
            it.setOutputData(data)
        }
    }

    override fun setSize(width: Int, height: Int) {
        processors.forEach {
            it.setSize(width, height)
        }
    }

    override fun reset() {
        processors.forEach {
            it.reset()
        }
    }
}
