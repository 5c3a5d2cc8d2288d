/*
 * Shared base of the song and topic tabs; they skip their section title while titleShown is true.
 */
package com.sl.whale.module.search.viewmodel

import com.selvanix.music.common.service.paging.PagedListViewModel

/**
 * search 中paging的基础VM 用于统一处理title的展示情况
 */
abstract class SearchPagedViewModel<Request : Any, Reponse : Any, T : Any> : PagedListViewModel<Request, Reponse, T>() {
    var titleShown: Boolean = false
}
