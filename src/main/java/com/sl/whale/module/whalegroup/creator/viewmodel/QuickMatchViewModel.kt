/*
 * Requests a quick group match using the selected-tag string that GroupTagViewModel saved under
 * the same preference key. It publishes the response data, or null when the request fails, through
 * tagMatchResult.
 */
package com.sl.whale.module.whalegroup.creator.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp
import com.sl.whale.module.whalegroup.creator.respository.ApiCreateGroupService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext

class QuickMatchViewModel : KtxContext() {

    val tagMatchResult = MutableLiveData<WhaleGroupTagMatchResp>()

    fun requestQuickMatch(){
        val apiService = ApiServiceFactory.getInstance().create(ApiCreateGroupService::class.java)
        // When nothing was saved, the empty string is still sent as the request.
        val selectRequest = WhaleSharePreference.getInstance().getStringForWhale("KEY_WHALE_GROUP_SELECT_TAG", "")
        RxApi.execute(this, apiService.quickMatchingV2(selectRequest),
                object : WhaleRxSubscriber<BaseResp<WhaleGroupTagMatchResp>>() {

                    override fun showInitState(initState: BaseResp<WhaleGroupTagMatchResp>?) {
                        initState?.let {
                            // This copies the header's traceId into the data object, so observers
                            // that only receive the data still get it. Nothing is copied when data
                            // is null.
                            it.data?.traceId = initState.header?.traceId
                        }
                        tagMatchResult.setValue(initState?.data)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // Null is set after the base error handling so observers can tell that the
                        // match failed.
                        tagMatchResult.setValue(null)
                    }
                })
    }
}
