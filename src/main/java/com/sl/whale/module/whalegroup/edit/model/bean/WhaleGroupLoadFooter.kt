/*
 * Paging footer row that takes all its state from PrefetchFooterModel and only ties it to
 * WhaleGroupLoadFooterViewHolder through LegoBean.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupLoadFooterViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupLoadFooterViewHolder::class)
class WhaleGroupLoadFooter : PrefetchFooterModel()
