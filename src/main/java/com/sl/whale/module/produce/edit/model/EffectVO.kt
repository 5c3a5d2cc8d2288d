/*
 * Row data for an effect list, bound to EffectViewHolder through LegoBean. Only select can change
 * after construction.
 */
package com.sl.whale.module.produce.edit.model

import com.sl.whale.module.produce.edit.ui.EffectViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = EffectViewHolder::class)
class EffectVO(val mId: Int, val desc: String, val iconRes: Int, val iconEnableRes: Int, var select: Boolean) {

}
