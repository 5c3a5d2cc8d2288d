/*
 * Builds a PagedList from a PageKeyedDataSource keyed by page number, fetching each page with a
 * blocking call to the subclass's observable. Each load bumps a generation counter; sources and
 * lists from older generations drop themselves, so only the newest request updates the LiveData.
 * load uses setValue, so submit, refresh and retry belong on the main thread, while background
 * work posts its results.
 */
package com.selvanix.music.common.service.paging

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource
import android.arch.paging.PagedList
import com.selvanix.music.common.service.paging.loadmore.FooterState
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a list page by page (pages count from 1). [submit] starts over with a request: the first
 * page is fetched off the main thread, and [loadState] goes Loading → INIT (content), Empty, or
 * Error/NoNetwork. Later pages load as the list is scrolled; [footerState] shows LOADING, FAIL
 * (then [retry] fetches that page again) or END. Work stops when the owning view model is cleared.
 */
abstract class PagingHelper<PARAM, Response, PO>(private val scope: KtxContext?) {

    val submit = MutableLiveData<PARAM>()
    val pagedList = MutableLiveData<PagedList<Any>>()
    val loadState = MutableLiveData<StateLayout.State>()
    val footerState = MutableLiveData<FooterState>()

    var pageSize: Int = 20
    var prefetchDistance: Int = 5

    private var request: PARAM? = null
    /**
     * A source or list whose gen differs from this belongs to an older request and is dropped.
     */
    private var generation = 0
    @Volatile
    private var failedPage: Int? = null

    abstract fun createObservable(request: PARAM?, page: Int, pageSize: Int): Observable<Response>

    abstract fun doTransformInBackground(response: Response): PagingEntity<PO>

    fun submit(request: PARAM?) {
        this.request = request
        submit.value = request
        load()
    }

    /** Loads everything again with the last request. */
    fun refresh() {
        load()
    }

    /** Fetches again what failed: the first page, or the page after the shown ones. */
    fun retry() {
        val list = pagedList.value
        // No list, or an empty one, means the first page never showed, so everything starts over.
        if (list == null || list.isEmpty()) {
            load()
        } else if (failedPage != null) {
            failedPage = null
            footerState.postValue(FooterState.LOADING)
            // The list's next key is still the failed page, so loading around the last item makes
            // loadAfter ask for that page again.
            list.loadAround(list.size - 1)
        }
    }

    private fun isCleared() = scope?.isCleared == true

    private fun fetch(page: Int): PagingEntity<PO> {
        // blockingFirst waits for the first value and rethrows a failure, so this must run off the
        // main thread; both callers catch the failure.
        val response = createObservable(request, page, pageSize).blockingFirst()
        return doTransformInBackground(response)
    }

    private fun load() {
        val gen = ++generation
        failedPage = null
        loadState.value = StateLayout.State.Loading
        footerState.value = FooterState.HIDE
        // Built for each load, so changes to pageSize or prefetchDistance apply from the next
        // submit or refresh; with placeholders off, the list size equals the items loaded.
        val config = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setPrefetchDistance(prefetchDistance)
                .setEnablePlaceholders(false)
                .build()
        Schedulers.io().scheduleDirect {
            val source = Source(gen)
            try {
                // Building runs loadInitial on this io thread, so page 1 has arrived, or failed,
                // by the time the checks below run.
                val list = PagedList.Builder(source, config).build()
                if (gen != generation || isCleared()) {
                    list.detach()
                    return@scheduleDirect
                }
                // For the current request, loadInitial has already posted Error or NoNetwork, so
                // the empty list is discarded rather than shown.
                if (source.firstPageFailed) {
                    list.detach()
                    return@scheduleDirect
                }
                pagedList.postValue(list)
                loadState.postValue(if (list.isEmpty()) StateLayout.State.Empty else StateLayout.State.INIT)
                // When page 1 has no next page, the footer shows END at once.
                footerState.postValue(if (source.lastKnownNext == null) FooterState.END else FooterState.HIDE)
            } catch (e: Throwable) {
                LogTrack.error("PagingHelper", "first page failed: $e")
            }
        }
    }

    private inner class Source(private val gen: Int) : PageKeyedDataSource<Int, Any>() {
        var firstPageFailed = false
        var lastKnownNext: Int? = null

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Any>) {
            try {
                val entity = fetch(1)
                lastKnownNext = if (entity.hasMore()) entity.nextPage else null
                callback.onResult(ArrayList<Any>(entity.data as List<Any>), null, lastKnownNext)
            } catch (e: Throwable) {
                LogTrack.error("PagingHelper", "page 1 failed: $e")
                firstPageFailed = true
                if (gen == generation) {
                    loadState.postValue(if (NetworkUtil2.isNoNetwork()) StateLayout.State.NoNetwork else StateLayout.State.Error)
                }
                // An empty result with no next key ends the list, so page 2 is never requested
                // from it.
                callback.onResult(ArrayList(), null, null)
            }
        }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Any>) {
            callback.onResult(ArrayList(), null)
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Any>) {
            if (gen != generation || isCleared()) {
                // A stale source invalidates itself and returns no result, so an old list stops
                // paging.
                invalidate()
                return
            }
            footerState.postValue(FooterState.LOADING)
            try {
                val entity = fetch(params.key)
                val next = if (entity.hasMore()) entity.nextPage else null
                callback.onResult(ArrayList<Any>(entity.data as List<Any>), next)
                footerState.postValue(if (next == null) FooterState.END else FooterState.HIDE)
            } catch (e: Throwable) {
                LogTrack.error("PagingHelper", "page ${params.key} failed: $e")
                failedPage = params.key
                // Keep the same key, so a later retry asks for this page again.
                callback.onResult(ArrayList(), params.key)
                footerState.postValue(FooterState.FAIL)
            }
        }
    }
}
