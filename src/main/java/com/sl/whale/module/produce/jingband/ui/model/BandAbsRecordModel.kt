/*
 * Serializable recording holder with version, bpm, time offset, track entries and the genre data
 * it came from. reset empties tracks but keeps every other field.
 */
package com.sl.whale.module.produce.jingband.ui.model

import com.sl.whale.module.produce.jingband.model.JingEasyGenreDetailModel

import java.io.Serializable
import java.util.ArrayList

class BandAbsRecordModel : Serializable {
    var version: String? = ""
    var bpm: Int? = 0
    var time_offset: Long? = 0
    var tracks: ArrayList<BandAbsRecordItemModel>? = ArrayList()
    var originalData: List<JingEasyGenreDetailModel>? = null
    fun reset() {
        tracks?.clear()
    }
}
