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


    /** The one palette instance; callers read it as `BoardColors.shared`. */
    val shared: BoardColors get() = this

    val whiteColor: String get() = WHITE
    val coralColor: String get() = CORAL

    fun getBlueColor(): String = BLUE
    fun getMagentaColor(): String = MAGENTA
    fun getLightBlueColor(): String = LIGHT_BLUE
    fun getLightPinkColor(): String = LIGHT_PINK

    /** Guide board: finger dot, the two chord buttons and the board background. */
    fun fingerColor(): String = TRANSLUCENT_BLUE
    fun topButtonColor(): String = BLUE_ALT
    fun bottomButtonColor(): String = MAGENTA_ALT
    fun backgroundColor(): String = TRANSLUCENT_PINK
}
