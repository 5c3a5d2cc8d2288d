/*
 * Base activity for prefetch paging lists. It creates a PagingUIHelper that uses itself as both
 * the lifecycle owner and the IPagingDataUI, and it holds a PrefetchItemProvider adapter.
 */
package com.sl.whale.common.base.paging2.ui

import com.sl.whale.common.base.paging2.PrefetchItemProvider
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity

/**
 * Describe: 预加载方式的分页列表
 */
abstract class XiamiPrefetchPagingActivity : XiamiUiBaseActivity(), IPagingDataUI {

    private val pagedListUIHelper = PagingUIHelper(this, this)

    private val pagingAdapter = PrefetchItemProvider()

}
