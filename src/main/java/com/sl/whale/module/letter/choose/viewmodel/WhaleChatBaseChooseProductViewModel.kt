/*
 * Shared paging and selection logic for the chooser lists. Prefetch is turned off so pages load
 * only on demand, and the fetcher turns each page number into a subclass-built request run through
 * RxApi. Subclasses fill items with one page of work rows and advance pageCursor. Selecting or
 * deselecting a work updates the shared selection, rewrites the mask and selected flags on every
 * loaded row, and then asks the data manager to redraw.
 */
package com.sl.whale.module.letter.choose.viewmodel

import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.letter.choose.model.SelectedMediaData
import com.sl.whale.module.profile.model.resp.WorkListResp
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.uikit.lego.LegoItem

abstract class WhaleChatBaseChooseProductViewModel : ChooseProductStateViewModel() {

    private val tag = "WhaleChatBaseChooseProductViewModel"

    /**
     * 游标
     */
    protected var pageCursor = 0L

    /**
     * 每页展示数据
     */
    protected val pageSize = 18

    protected var userId: String = UserManager.getInstance().getUserId()

    /**
     * Reused buffer for one page: each request clears and refills it, so it holds only the latest
     * page's rows.
     */
    protected val items: ArrayList<Any> = ArrayList()

    init {
        dataManager.setPrefetchEnabled(false)
    }

    override fun getPagingViewModel(): PagingDataFetcher<String> {
        return object : PagingDataFetcher<String>() {
            override fun fetchPage(req: String?, page: Int, subscriber: PagingCallback) {
                // Page 0 maps to 0 and page n maps to n - 1; each subclass chooses whether to send
                // this value, the page number or pageCursor.
                val previousPage = getPreviousPage(page)
                RxApi.execute(this@WhaleChatBaseChooseProductViewModel, createPageRequest(this, previousPage, page), subscriber)
            }
        }
    }

    abstract fun createPageRequest(fetcher: PagingDataFetcher<String>, previousPage: Int, page: Int): io.reactivex.Observable<ArrayList<Any>>

    /**
     * Ceiling division of the server total by the page size: 37 records at 18 per page give 37 /
     * 18 = 2, plus 1 for the remainder, so 3 pages; 36 records give exactly 2.
     */
    protected fun getTotalPages(response: BaseResp<WorkListResp>): Int {
        var totalPages = response.data.recordsTotal / pageSize
        if (response.data.recordsTotal % pageSize != 0) {
            totalPages += 1
        }
        return totalPages
    }

    protected fun getPreviousPage(page: Int) = if (page - 1 >= 0) page - 1 else 0

    open fun getSourceType() = ""

    open fun selectProduct(product: UserWorkResp) {
        // Picks are ignored once the limit is reached, so with a limit of one a second pick does
        // nothing until the first is removed.
        if (hasMoreWorks()) {
            addSelected(SelectedMediaData.create(product, getSourceType()))
            // This runs after addSelected, so hasMoreWorks is already false and every row gets
            // showMask true. Only the row equal to product is marked selected, and the view holder
            // leaves that row unmasked.
            dataManager.getDataList().forEachWork {
                updateShowMask(it)
                it.isSelected = it == product
            }
            dataManager.notifyDataChanged()
            syncSelection()
        }
    }

    open fun deselectProduct(product: UserWorkResp) {
        removeSelected(product.id)
        // Clears the mask on every loaded row so that all rows become pickable again.
        dataManager.getDataList().forEachWork {
            it.showMask = false
            product.isSelected = false
        }
        dataManager.notifyDataChanged()
        syncSelection()
    }

    private fun syncSelection() {
        // Applies the same mask rule to the rows in items, the list filled by the latest page
        // request.
        items.forEachWork {
            updateShowMask(it)
        }
    }

    private fun updateShowMask(resp: UserWorkResp) {
        resp.showMask = !hasMoreWorks()
    }

    /**
     * Skips any entry that is not a LegoItem wrapping a UserWorkResp.
     */
    private fun ArrayList<Any>.forEachWork(function: (UserWorkResp) -> Unit) {
        forEach {
            if (it is LegoItem) {
                val data = it.data
                if (data is UserWorkResp) {
                    function(data)
                }
            }
        }
    }
}
