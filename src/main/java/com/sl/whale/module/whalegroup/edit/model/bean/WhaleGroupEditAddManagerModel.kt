/*
 * Marker row for the add-manager entry, which adds nothing to the base callback and differs only
 * in its bound view holder.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupEditAddManagerViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupEditAddManagerViewHolder::class)
class WhaleGroupEditAddManagerModel : WhaleGroupEditBaseManagerModel()
