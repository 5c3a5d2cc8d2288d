/*
 * Registers a paging footer model type that the LegoBean annotation ties to
 * ProductWallListFootViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.productset

import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ProductWallListFootViewHolder::class)
class ProductWallListFootModel : PrefetchFooterModel()
