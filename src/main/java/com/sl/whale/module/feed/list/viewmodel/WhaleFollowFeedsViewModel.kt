package com.sl.whale.module.feed.list.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.eventcenter.EventCenter2
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The follow tab's feed: works of the people I follow (the recommend feed with followmodel=1).
 * [pageCount] is the running number of works loaded (page 1 resets it), which tells the
 * container whether to show recommended users; [refreshFlag] asks the page to reload.
 */
class WhaleFollowFeedsViewModel : WorkListViewModel() {

    val pageCount = MutableLiveData<Int>()

    val refreshFlag = MutableLiveData<Boolean>()

    init {
        EventCenter2.getInstance().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    override fun transformResponse(response: BaseResp<ArrayList<UserWorkResp>>): PagingEntity<Any> {
        val size = response.result?.size ?: 0
        val count = if (getCurrentPage() <= 1) size else (pageCount.value ?: 0) + size
        pageCount.postValue(count)
        return super.transformResponse(response)
    }

    override fun onCreateObservable(requestParams: Any?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<UserWorkResp>>> {
        setCurrentPage(page)
        val bandOpen = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_JING_BAND_OPEN", false)
        val service = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        return service.loadWorkFeed(page = page, pageSize = pageSize, followModel = 1, whaleBandEnable = if (bandOpen) 1 else 0)
    }

    override fun isFeedStyle() = true

    /** A failed login changes whose follow feed this is: reload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        refreshFlag.value = true
    }
}
