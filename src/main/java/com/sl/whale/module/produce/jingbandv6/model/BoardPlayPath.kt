/*
 * Mutable list item for a play path, bound to PlayPathViewHolder through LegoBean. Text fields
 * default to empty strings, and isSelect marks the chosen entry.
 */
package com.sl.whale.module.produce.jingbandv6.model

import com.sl.whale.module.produce.jingbandv6.viewholder.PlayPathViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = PlayPathViewHolder::class)
class BoardPlayPath(
    var id: String? = "",
    var name: String? = "",
    var iconUrl: String? = "",
    var lottieFileName: String? = "",
    var lottieImagePath: String? = "",
    var isSelect: Boolean = false
)
