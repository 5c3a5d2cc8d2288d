/*
 * Drives page-by-page loading for one request. Subclasses implement fetchPage, and load wraps each
 * call in a PagingCallback that hands the result to the PrefetchPagingDataManager and then
 * advances the page counter. The error, end and loading flags block further loads until reset or
 * retry clears them.
 */
package com.sl.whale.common.base.paging2

abstract class PagingDataFetcher<Req> {

    private var pagingManager: PrefetchPagingDataManager<Req>? = null
    private var errorOccurred = false
    private var endReached = false
    private var loading = false

    private var callback: PagingCallback? = null

    /**
     * Always holds the next page to request, because setPage stores the loaded page plus one.
     */
    private var page = 1
    private var currentRequest: Req? = null

    abstract fun fetchPage(req: Req?, page: Int, callback: PagingCallback)

    fun setPagingManager(dataManager: PrefetchPagingDataManager<Req>) {
        this.pagingManager = dataManager
    }

    fun getPage() = page

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Returns at once while a load is running, after an error, or once the end is reached, so
     * repeated triggers start at most one request. A null req reuses the last request.
     */
    fun load(req: Req?) {
        if (endReached || isErrorOccurred() || loading) {
            return
        }
        if (req != null) {
            currentRequest = req
        }
        loading = true
        pagingManager?.updateFooterStatus(PrefetchPagingDataManager.PagingFooterStatus.LOADING)

        callback = object : PagingCallback() {
            // Captured when the callback is built, so the result is filed under the page that was
            // asked for.
            val requestPage = page
            override fun success(o: ArrayList<Any>?) {
                handleResult(o)
            }

            override fun onError(throwable: Throwable) {
                if (shouldPropagateError()) {
                    super.onError(throwable)
                }
                setLoading(false)
                notifyError(throwable)

            }

            private fun handleResult(list: ArrayList<Any>?) {
                // Set by reset, so a result that arrives after a reset is discarded.
                if (cancelFlag.get()) {
                    return
                }
                if (isErrorOccurred()) {
                    notifyError()
                    setLoading(false)
                    return
                }
                // markEnd only shows the END footer if it is set before the result is handled
                // here, since load returns early afterwards.
                if (isEndReached()) {
                    pagingManager?.updateFooterStatus(PrefetchPagingDataManager.PagingFooterStatus.END)
                }
                if (list != null) {
                    pagingManager?.onDataLoaded(list, requestPage)
                    setPage(requestPage)
                } else {
                    notifyError()
                }
                setLoading(false)
            }
        }
        fetchPage(currentRequest, page, callback!!)
    }

    open fun notifyError(exception: Throwable? = null) {
        errorOccurred = true
        pagingManager?.handleError()
    }

    open fun reset() {
        page = 1
        errorOccurred = false
        endReached = false
        callback?.cancelFlag?.compareAndSet(false, true)
        loading = false
    }

    /**
     * Clears the flags that would make load return early, then repeats the last request for the
     * same page, which a failed attempt never advanced.
     */
    fun retry() {
        errorOccurred = false
        loading = false
        load(currentRequest)
    }

    open fun markError() {
        errorOccurred = true
    }

    /**
     * 配置为加载结束
     */
    open fun markEnd() {
        endReached = true
    }

    open fun isErrorOccurred() = errorOccurred

    open fun isEndReached() = endReached

    open fun shouldPropagateError() = true

    open fun setPage(page: Int) {
        this.page = page + 1
    }
}
