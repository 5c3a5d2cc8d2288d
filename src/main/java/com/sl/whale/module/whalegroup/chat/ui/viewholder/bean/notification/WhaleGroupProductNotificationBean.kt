/*
 * Product notification item that adds source, target and product display strings to the base
 * notification's message handling; LegoBean pairs it with WhaleGroupProductNotificationViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification

import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupProductNotificationViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupProductNotificationViewHolder::class)
class WhaleGroupProductNotificationBean : WhaleGroupBaseNotificationBean() {
    var sourceName = ""
    var sourceUrl = ""
    var targetName = ""
    var targetUrl = ""
    var productTitle = ""
    var productImage = ""
    var productPrice = ""
}
