/*
 * Serializable tag with name, link and type strings, each empty until set; LegoBean names
 * WhaleTagViewHolder.
 */
package com.sl.whale.module.search.model

import com.sl.whale.module.search.view.viewholder.WhaleTagViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleTagViewHolder::class)
class WhaleTagModel : Serializable {
    var name: String = ""
    var link: String = ""
    var type: String = ""
}
