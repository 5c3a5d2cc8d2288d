package com.sl.whale.module.message.viewmodel

import com.selvanix.music.common.service.paging.PagedListViewModel

/**
 * Paged list of a message-centre tab. Subclasses give the request of each page and turn an answer
 * into list items; [resetAndRefresh] loads the list again from its first page.
 */
abstract class BasePagingViewModel<Request, Response, Item> : PagedListViewModel<Request, Response, Item>() {

    fun resetAndRefresh() {
        refresh()
    }
}
