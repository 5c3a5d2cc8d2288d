/*
 * Serializable data for one settings row, drawn by SettingItemViewHolder. By default the row shows
 * an enter icon, has no switch, needs no login, and has id -1 until one is set.
 */
package com.sl.whale.module.profile.cell.model

import com.sl.whale.module.profile.cell.viewholder.SettingItemViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = SettingItemViewHolder::class)
class SettingItemModel : Serializable {
    var id = -1
    var title: String? = null
    var subTitle: String? = null
    var showIconEnter: Boolean = true
    var showSwitch = false
    var switchDeffaultValue = false
    var switchEnableValue = true
    var url: String? = null
    var needLogin = false
}
