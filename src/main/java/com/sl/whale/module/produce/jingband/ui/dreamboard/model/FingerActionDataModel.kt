/*
 * Bundles one board's recorded finger samples with its board index.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable
import java.util.ArrayList

class FingerActionDataModel(boardIndex: Int, data: List<FingerDataModel>) : Serializable {
    @Expose
    var fingerData = ArrayList<FingerDataModel>()

    @Expose
    var boardIndex = 0

    /**
     * Copies the given list's elements, so later changes to that list don't alter fingerData.
     */
    init {
        fingerData.addAll(data)
        this.boardIndex = boardIndex
    }
}
