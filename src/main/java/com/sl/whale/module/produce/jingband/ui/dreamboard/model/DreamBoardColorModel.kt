/*
 * Holds a left and right color pair, defaulting to IBoardColors white and coral.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardColors

class DreamBoardColorModel {
    /** 左侧颜色  */
    var leftColor: String = IBoardColors.whiteColor

    /** 右侧颜色  */
    var rightColor: String = IBoardColors.coralColor
}
