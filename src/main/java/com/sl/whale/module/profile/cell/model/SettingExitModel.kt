/*
 * Empty serializable marker whose annotation makes the Lego list draw a SettingExitViewHolder row.
 */
package com.sl.whale.module.profile.cell.model

import com.sl.whale.module.profile.cell.viewholder.SettingExitViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = SettingExitViewHolder::class)
class SettingExitModel : Serializable {
}
