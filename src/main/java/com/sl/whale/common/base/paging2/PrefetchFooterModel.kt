/*
 * Footer row model whose status the manager changes in place; PrefetchFooterViewHolder renders it.
 */
package com.sl.whale.common.base.paging2

import com.sl.whale.common.base.paging2.PrefetchPagingDataManager.PagingFooterStatus
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = PrefetchFooterViewHolder::class)
open class PrefetchFooterModel(var status: PagingFooterStatus = PagingFooterStatus.LOADING) : Serializable
