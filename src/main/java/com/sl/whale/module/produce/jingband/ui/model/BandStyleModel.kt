/*
 * Style entry with an offset, icon and color string. getColor parses the string and returns 0 on
 * any parse failure.
 */
package com.sl.whale.module.produce.jingband.ui.model

import android.graphics.Color

class BandStyleModel(
    val id: Int = 0,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f,
    val colorStr: String? = "#FFFFFF",
    val icon: String = "",
) {

    fun getColor(): Int {
        return try {
            Color.parseColor(this.colorStr)
        } catch (e: Exception) {
            0
        }
    }
}
