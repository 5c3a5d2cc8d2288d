/*
 * Adds no fields to User; the LegoBean annotation names UserHeadInfoViewHolder as the view holder
 * class for this type.
 */
package com.sl.whale.module.profile.model

import com.sl.whale.module.profile.cell.viewholder.UserHeadInfoViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = UserHeadInfoViewHolder::class)
class UserHomePO : User(), Serializable {

}
