/*
 * Serializable photo-picker item drawn by PhotoSelectViewHolder, holding an image url and its
 * selection and enabled state.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.module.home.topic.viewholder.PhotoSelectViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = PhotoSelectViewHolder::class)
class PhotoBean : Serializable {
    /**
     * Null until assigned, so readers must handle a missing url.
     */
    var url : String? = null
    var isSelect : Boolean = false
    var selectIndex : Int = 0
    var isEnable : Boolean = true
    var isMultiSelect : Boolean = false
}
