/*
 * Holds the display state of one special-field entry, and the LegoBean annotation names
 * SpecialFieldItemViewHolder as its view holder class. Every property except isOpen has a private
 * setter, so outside code can assign only isOpen.
 */
package com.sl.whale.module.home.main.model

import com.sl.whale.module.home.main.viewholder.SpecialFieldItemViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SpecialFieldItemViewHolder::class)
class SpecialFieldItemModel {

    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var currentLevel = 0
        private set
    var totalLevel = 0
        private set
    var redPacket = 0
        private set
    var isOpen = false
    var isPassed = false
        private set
    var progress = 0
        private set
    var tips:String? = null
        private set

    companion object

}
