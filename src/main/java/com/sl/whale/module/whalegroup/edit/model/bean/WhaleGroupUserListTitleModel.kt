/*
 * Section-header row holding one title string, bound to WhaleGroupUserListTitleViewHolder, with an
 * empty title by default.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupUserListTitleViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleGroupUserListTitleViewHolder::class)
class WhaleGroupUserListTitleModel : Serializable{
    var title : String = ""

}
