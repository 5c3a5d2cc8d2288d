/*
 * Serializable text entry: an id and text, a size that defaults to 16, and colours looked up from
 * resources whenever they are not passed.
 */
package com.sl.whale.module.produce.jingband.ui

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils

import java.io.Serializable

data class BottomItemData(
    var id: Int,
    var textSizes: Int = 16,
    var text: String,
    var textColor: Int = ResourceUtils.getColor2(R.color.whale_text_c1),
    var bkgColor: Int = ResourceUtils.getColor2(R.color.white)
) : Serializable
