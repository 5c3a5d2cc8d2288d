/*
 * Paged view model for the followed works feed. It keeps a running total of loaded items in
 * pageCount and sets refreshFlag when a LoginFailureEvent arrives. The model registers with
 * EventCenter2 when created and unregisters in onCleared. Each response goes through
 * doTransformInBackground into transformResponse, which updates the total before calling the base
 * transform.
 */
package com.sl.whale.module.feed.list.workflow

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.eventcenter.EventCenter2
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkPagingModel : WorkListViewModel() {

    private val pageCount = MutableLiveData<Int>()

    private val refreshFlag = MutableLiveData<Boolean>()

    fun getPageCount() = pageCount

    fun getRefreshFlag() = refreshFlag

    init {
        EventCenter2.getInstance().register(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun doTransformInBackground(response: BaseResp<ArrayList<UserWorkResp>>): PagingEntity<Any> {
        return transformResponse(response)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun transformResponse(
        respModel: BaseResp<ArrayList<UserWorkResp>>
    ): PagingEntity<Any> {
        // Page 1 resets the total and later pages add to it. For example, 20 items on page 1 give
        // 20, and 15 more on page 2 give 35. This relies on onCreateObservable having stored the
        // current page.
        val count: Int = if (getCurrentPage() == 1) {
            respModel.result.size
        } else {
            val previous = pageCount.value ?: 0
            previous + respModel.result.size
        }
        // postValue is asynchronous, so pageCount.value read on the next page holds whatever was
        // last delivered.
        pageCount.postValue(count)
        return super.transformResponse(respModel)
    }

    override fun onCreateObservable(
        request: Any?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<java.util.ArrayList<UserWorkResp>>> {
        setCurrentPage(page)
        val whaleSharePreference = WhaleSharePreference.getInstance()
        val bandOpen = whaleSharePreference.getBooleanForWhale("KEY_JING_BAND_OPEN", false)
        val bandType = if (bandOpen) 1 else 0
        val service = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        // Requests the followed works feed with followModel = 1 and no productId.
        return service.loadWorkFeed(page = page, pageSize = pageSize, followModel = 1, whaleBandEnable = bandType)
    }


    /**
     * Delivered on the main thread, which setValue requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        refreshFlag.setValue(true)
    }

}
