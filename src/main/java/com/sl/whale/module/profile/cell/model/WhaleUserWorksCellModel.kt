/*
 * Cell model that adds nothing to CellViewModel; its annotation binds it to
 * WhaleUserWorksCellViewHolder for drawing.
 */
package com.sl.whale.module.profile.cell.model

import com.sl.whale.module.profile.cell.viewholder.WhaleUserWorksCellViewHolder
import com.selvanix.music.component.domain.cell.CellViewModel
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleUserWorksCellViewHolder::class)
class WhaleUserWorksCellModel : CellViewModel()
