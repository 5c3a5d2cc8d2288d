/*
 * Fetches search suggestions for the typed text and exposes them through two LiveData values.
 * stateLiveData goes to Loading on each call, then to INIT with the items in associateLiveData, or
 * to Empty or Error. Each request's Disposable is kept so the next call can dispose it before
 * starting a new one. postValue is used throughout, so observers get updates on the main thread
 * later rather than at once.
 */
package com.sl.whale.module.search.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.resp.WhaleAssociaiteItemResp
import com.sl.whale.module.search.model.resp.WhaleAssociaiteResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.sl.whale.module.search.view.viewholder.WhaleAssociateViewHolder
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import io.reactivex.disposables.Disposable

@LegoViewHolder(bean = WhaleAssociateViewHolder::class)
class WhaleAssociateViewModel : KtxContext() {

    private val searchService = ApiServiceFactory.getInstance()
            .create(ApiSearchService::class.java)

    val associateLiveData = MutableLiveData<ArrayList<WhaleAssociaiteItemResp>>()

    val stateLiveData = MutableLiveData<StateLayout.State>()

    private var disposable: Disposable? = null

    fun searchAssociate(query: String) {
        stateLiveData.postValue(StateLayout.State.Loading)

        // Disposes the previous request, captured in onSubscribe below, before a new one starts.
        disposable?.dispose()
        RxApi.execute(this,
                searchService.getAssociaite(query),
                object : RxSubscriber<BaseResp<WhaleAssociaiteResp>>() {
                    override fun success(resp: BaseResp<WhaleAssociaiteResp>?) {
                        handleResult(resp)
                    }

                    private fun handleResult(resp: BaseResp<WhaleAssociaiteResp>?) {
                        // A null response, a null result or an empty data list shows Empty; INIT
                        // is posted before the items.
                        if (resp != null && !CollectionUtil.isEmpty(resp.result?.data)) {
                            stateLiveData.postValue(StateLayout.State.INIT)
                            associateLiveData.postValue(resp.result?.data)
                        } else {
                            stateLiveData.postValue(StateLayout.State.Empty)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        this@WhaleAssociateViewModel.disposable = d
                    }

                    // Runs the base error handling first, then switches the layout to Error.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        //request error---->error layout
                        stateLiveData.postValue(StateLayout.State.Error)
                    }
                })
    }
}
