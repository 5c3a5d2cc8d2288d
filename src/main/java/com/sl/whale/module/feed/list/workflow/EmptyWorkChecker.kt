/*
 * Requests a small first page of the work feed and publishes, through the emptyState LiveData,
 * whether that page came back empty. checkEmptyWork builds the request, RxApi.execute runs it tied
 * to this KtxContext, and the subscriber's showInitState callback writes the result through
 * setEmptyState. Observers read that result through getEmptyState.
 */
package com.sl.whale.module.feed.list.workflow

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext

/**
 * whaleList 无数据时 校验
 */
class EmptyWorkChecker : KtxContext() {

    private val emptyState = MutableLiveData<Boolean>()

    fun getEmptyState() = emptyState

    /**
     * postValue lets the network callback update the value from any thread; observers then get the
     * latest value on the main thread.
     */
    fun setEmptyState(emptyState: Boolean) = this.emptyState.postValue(emptyState)

    @SuppressLint("CheckResult")
    fun checkEmptyWork() {
        val service = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        val whaleSharePreference = WhaleSharePreference.getInstance()
        val bandOpen = whaleSharePreference.getBooleanForWhale("KEY_JING_BAND_OPEN", false)
        // A stored flag that is on becomes 1, and off or unset becomes 0.
        val bandType = if (bandOpen) 1 else 0
        val observable = service.loadWorkFeed("", 1, 5, 1, bandType)
        RxApi.execute(this, observable, object :
            WhaleRxSubscriber<BaseResp<ArrayList<UserWorkResp>>>() {
            override fun showInitState(resp: BaseResp<ArrayList<UserWorkResp>>?) {
                super.showInitState(resp)
                // A null response leaves the state unchanged. A null result counts as zero items,
                // so it reports empty as true.
                resp?.let {
                    val items = resp.result
                    val count = items?.size ?: 0
                    setEmptyState(count <= 0)
                }
            }
        })
    }
}
