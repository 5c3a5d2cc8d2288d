/*
 * Drives a rank screen. loadRankList marks the page Loading, requests the rank info through RxApi
 * tied to this KtxContext, and on success turns the response into a flat list of row models before
 * setting the state to INIT. API errors and other failures only change the state, leaving the last
 * rows in place.
 */
package com.sl.whale.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.rank.model.PositionItemType
import com.sl.whale.rank.model.SFRankFooterModel
import com.sl.whale.rank.model.SFRankItemModel
import com.sl.whale.rank.model.SFSelfInfoItemModel
import com.sl.whale.rank.reposity.ApiRankInfoRxService
import com.sl.whale.rank.reposity.resp.RankInfoResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * The special-field rank list: asks `Top.List` for the signed-in user, then gives the rows to
 * show (the user's own place first, then the ranked users as one card, then the card's footer)
 * and the state of the page.
 */
class SFRankViewModel : KtxContext() {
    private val rankListData = MutableLiveData<ArrayList<Any>>()
    private val stateData = MutableLiveData<StateLayout.State>()
    private val rankService = ApiServiceFactory.getInstance().create(ApiRankInfoRxService::class.java)

    fun getRankListData(): MutableLiveData<ArrayList<Any>> = rankListData

    fun getStateData(): MutableLiveData<StateLayout.State> = stateData

    fun loadRankList() {
        // Set synchronously through setValue, so loadRankList has to be called on the main thread.
        stateData.value = StateLayout.State.Loading
        RxApi.execute(this, rankService.getRankInfo(UserManager.getInstance().getUserId()),
                object : WhaleRxSubscriber<BaseResp<RankInfoResp>>() {
                    override fun showInitState(o: BaseResp<RankInfoResp>?) {
                        // Rows are set before the state changes to INIT.
                        rankListData.value = buildRows(o?.getResult())
                        stateData.value = StateLayout.State.INIT
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        // Errors reported by the server show the error page. Transport failures go
                        // to onError below and show the no-network page.
                        stateData.value = StateLayout.State.Error
                    }

                    override fun onError(throwable: Throwable) {
                        stateData.value = StateLayout.State.NoNetwork
                    }
                })
    }

    private fun buildRows(resp: RankInfoResp?): ArrayList<Any> {
        val rows = ArrayList<Any>()
        // A missing self entry simply drops the first row.
        resp?.self?.let { rows.add(SFSelfInfoItemModel().apply { updateFrom(it) }) }
        val ranked = resp?.list.orEmpty()
        ranked.forEachIndexed { index, po ->
            rows.add(SFRankItemModel().apply {
                updateFrom(po)
                // PositionItemType.of receives the row's index and the list length, for example 0
                // and 3 for the first of three rows.
                positionType = PositionItemType.of(index, ranked.size)
            })
        }
        // No footer is added without ranked users. A response with only a self entry gives a
        // single row, and a null response gives no rows.
        if (ranked.isNotEmpty()) {
            rows.add(SFRankFooterModel())
        }
        return rows
    }
}
