/*
 * Cell model with no fields of its own; the LegoBean annotation links it to
 * PhoneticModelificationCellViewHolder, which draws it.
 */
package com.sl.whale.user.cell.model

import com.sl.whale.user.cell.viewholder.PhoneticModelificationCellViewHolder
import com.selvanix.music.component.domain.cell.BaseCellModel
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = PhoneticModelificationCellViewHolder::class)
class PhoneticModelificationCellModel : BaseCellModel(){

}
