/*
 * Row model for one existing manager, bound to WhaleGroupEditManagerViewHolder, which adds
 * identity and display strings that default to empty on top of the inherited callback.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupEditManagerViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupEditManagerViewHolder::class)
class WhaleGroupEditManagerModel : WhaleGroupEditBaseManagerModel() {
    var id: String = ""
    var name: String = ""

    var cover: String = ""
}
