/*
 * Adds no members to CellViewModel; only its LegoBean annotation ties it to
 * WhaleSearchWorksViewHolder.
 */
package com.sl.whale.module.search.model

import com.sl.whale.module.search.view.viewholder.WhaleSearchWorksViewHolder
import com.selvanix.music.component.domain.cell.CellViewModel
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleSearchWorksViewHolder::class)
class WhaleSearchWorksCellModel : CellViewModel()
