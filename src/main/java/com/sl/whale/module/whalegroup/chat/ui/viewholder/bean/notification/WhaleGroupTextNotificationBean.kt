/*
 * Text notification item adding one text string to the base notification bean; LegoBean pairs it
 * with WhaleGroupTextNotificationViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification

import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupTextNotificationViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupTextNotificationViewHolder::class)
class WhaleGroupTextNotificationBean : WhaleGroupBaseNotificationBean() {
    var text = ""
}
