/*
 * Serializable title and optional subtitle for a user home section header, drawn by
 * UserHomeTitleViewHolder.
 */
package com.sl.whale.module.profile.cell.model

import com.sl.whale.module.profile.cell.viewholder.UserHomeTitleViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = UserHomeTitleViewHolder::class)
class UserHomeTitleModel : Serializable {
    var title:String? = null
    var subTitle:String? = null
}
