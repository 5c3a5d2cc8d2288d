/*
 * One timed word of a lyric line with a stress flag, a level and two colours that both default to
 * white. The empty constructor leaves every field at its default, and the other sets all fields
 * except the colours.
 */
package com.sl.whale.component.lyric.model

import android.graphics.Color
import java.io.Serializable

class LrcWord : Serializable {
    var word = ""
    var start = 0
    var stop = 0
    var stressSelectColor = Color.parseColor("#ffffff")
    var stressUnSelectColor = Color.parseColor("#ffffff")
    var duration = 0
    var level = 0
    var isStress = false

    constructor()

    constructor(start: Int, stop: Int, duration: Int, level: Int, word: String, isStress: Boolean) {
        this.start = start
        this.stop = stop
        this.duration = duration
        this.level = level
        this.word = word
        this.isStress = isStress
    }
}
