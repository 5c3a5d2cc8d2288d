/*
 * Sends a user's barrage item as a drift bottle through the drift-bottle API and keeps the locally
 * stored bottle count in step with the reply. sendBarrage passes the item's id, voice file MD5,
 * start offset, duration and product id. On success, the returned count picks a toast, is saved,
 * and is then re-checked by refreshBottleCount. API errors and transport errors both end in the
 * same failure toast.
 */
package com.sl.whale.module.userbarragelist.viewmodel

import com.sl.whale.R
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.api.ApiUtils
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.drift.model.BarrageBottleCountResp
import com.sl.whale.module.feed.drift.resposity.ApiDriftBottleService
import com.sl.whale.module.userbarragelist.model.UserDanmuVO
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ToastUtil

class BarrageBottleSender : KtxContext() {

    /**
     * Built once per sender instance and reused for every send.
     */
    private val service = ApiUtils.instance().create(ApiDriftBottleService::class.java)

    fun sendBarrage(danmuVO: UserDanmuVO) {
        RxApi.execute(service.sendBarrageBottle(danmuVO.id,
                danmuVO.contentAudio.fileMd5Voice,
                danmuVO.contentAudio.startOffsetTime,
                danmuVO.contentAudio.voiceDuration,
                danmuVO.productId),
                object : WhaleRxSubscriber<BaseResp<BarrageBottleCountResp>>() {
                    override fun showInitState(resp: BaseResp<BarrageBottleCountResp>?) {
                        super.showInitState(resp)
                        val bean = resp?.data?.pushDanmuBottleVO
                        // A null response, data or count shows no toast at all, neither success
                        // nor failure, and saves nothing.
                        if (bean != null) {
                            showBottleResult(bean)
                            BarrageBottleCount.save(bean)
                            // This must run after save, because refreshBottleCount reads the count
                            // back through load.
                            refreshBottleCount()
                        }
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        super.onApiError(responseCode, errorMessage)
                        ToastUtil.showToast(R.string.whale_send_barrage_bottle_fail)
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        ToastUtil.showToast(R.string.whale_send_barrage_bottle_fail)
                    }
                })
    }

    private fun showBottleResult(count: BarrageBottleCount) {
        // Only exactly zero gives the no-chance message; every other value, negative included,
        // gives the success message.
        if (count.remainCount == 0) {
            ToastUtils.showSuccessRes(R.string.whale_send_barrage_bottle_no_chance)
        } else {
            ToastUtils.showSuccessRes(R.string.whale_send_barrage_bottle_success)
        }
    }

    fun refreshBottleCount() {
        val count = BarrageBottleCount.load()
        if (count == null) {
            return
        }

        // When isDateUnValid is true, the reset count is saved back so later loads see it. A null
        // load leaves storage untouched.
        if (count.isDateUnValid()) {
            count.resetRemainCount()
            BarrageBottleCount.save(count)
        }
    }
}
