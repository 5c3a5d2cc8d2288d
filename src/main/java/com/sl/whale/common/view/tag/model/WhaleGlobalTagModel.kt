/*
 * Serializable tag data: display text, a selection flag, text and background colors parsed from
 * hex strings per instance, and a payload of any type. Java serialization of the model needs
 * realData to be serializable too.
 */
package com.sl.whale.common.view.tag.model

import android.graphics.Color
import android.support.annotation.ColorInt
import com.sl.whale.common.view.tag.viewholder.WhaleGlobalTagViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleGlobalTagViewHolder::class)
class WhaleGlobalTagModel : Serializable {
    /** 标题 */
    var text = ""

    /** 选中状态 */
    var select = false

    @ColorInt
    var textColor = Color.parseColor("#4a4a4a")

    @ColorInt
    var bgColor = Color.parseColor("#F5F5F5")

    /** 真实数据 */
    var realData: Any? = null
}
