package com.sl.whale.module.produce.jingband.ui.dreamboard

/** Default animation colours of the two board halves. */
object IBoardColors {
    const val whiteColor = "#FFFFFF"
    const val coralColor = "#FF7F50"
}
