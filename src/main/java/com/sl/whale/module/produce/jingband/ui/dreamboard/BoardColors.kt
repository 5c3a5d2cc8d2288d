package com.sl.whale.module.produce.jingband.ui.dreamboard

object BoardColors {
    val WHITE: String = "#FFFFFF"
    val CORAL: String = "#FC685A"
    val BLUE: String = "#1966FF"
    val MAGENTA: String = "#FF00EB"
    val BLUE_ALT: String = "#1966FF"
    val MAGENTA_ALT: String = "#FF00C8"
    /**
     * Eight-digit strings carry alpha first (#AARRGGBB), as Color.parseColor reads them.
     */
    private val TRANSLUCENT_BLUE: String = "#9919D6FF"
    private val TRANSLUCENT_PINK: String = "#99FF76CE"

    val LIGHT_BLUE: String = "#7FAAFF"
    val LIGHT_PINK: String = "#FF7AD0"

}
