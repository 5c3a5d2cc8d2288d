/*
 * Handles the server's reply to a barrage on/off request for one video. success casts the payload
 * and hands it to handleResponse. handleResponse picks "open" or "close" wording from
 * barrageConfig, and on a zero status it also broadcasts a WhaleUpdateVideoEvent of type BARRAGE.
 * Request errors arrive in onError and show the matching failure toast.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 弹幕配置更新回调
 */
class BarrageConfigCallback(private val barrageConfig: Int, private val videoId: Long): WhaleRxSubscriber<Any?>(){
    override fun success(data: Any?) {
        // The cast lets a null payload through, and handleResponse then treats it as a failure.
        handleResponse(data as BaseResp<ProductStatusResp>?)
    }

    /**
     * 处理弹幕配置更新响应
     *
     * @param data 响应数据
     */
    protected fun handleResponse(data: BaseResp<ProductStatusResp>?) {
        val response = data?.data
        // A missing body or any nonzero status counts as failure. barrageConfig 1 selects the
        // "open" strings and every other value selects the "close" strings, e.g. 0 gives close
        // success or close failed.
        if (response != null && response.status == 0) {
            ToastUtil.showToast(
                if (barrageConfig == 1) R.string.whale_share_update_video_open_barrage_success
                else R.string.whale_share_update_video_close_barrage_success
            )
            // 发送弹幕配置更新事件
            EventCenter2.getInstance().post(
                WhaleUpdateVideoEvent(videoId, WhaleUpdateVideoEvent.UpdateType.BARRAGE, barrageConfig)
            )
        } else {
            ToastUtil.showToast(
                if (barrageConfig == 1) R.string.whale_share_update_video_open_barrage_failed
                else R.string.whale_share_update_video_close_barrage_failed
            )
        }
    }

    override fun onError(e: Throwable) {
        // The base error handling runs before the failure toast.
        super.onError(e)
        ToastUtil.showToast(
            if (barrageConfig == 1) R.string.whale_share_update_video_open_barrage_failed
            else R.string.whale_share_update_video_close_barrage_failed
        )
    }
}
