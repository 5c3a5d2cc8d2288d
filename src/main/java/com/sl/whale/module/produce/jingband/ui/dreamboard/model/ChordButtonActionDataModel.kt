/*
 * Holds one board's chord-button colors and button entries, with fields marked @Expose so Gson
 * includes them in serialized data.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable

class ChordButtonActionDataModel : Serializable {
    @Expose
    var boardIndex = 0

    @Expose
    var background: String = "#FFFFFF"

    @Expose
    var pressedColor: String = "#FFFFFF"

    @Expose
    var chordButtonDataList = ArrayList<ChordButtonDataModel>()
}
