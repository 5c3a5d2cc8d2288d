/*
 * Handles the reply to VideoOperations.updateVideoTop. success casts the payload to
 * BaseResp<UpdateVideoTopResp>, and handleResponse toasts and posts a VideoTopEvent with the
 * requested pin value when the status is 0. Errors show a no-network tip for the MTop network code
 * and otherwise go to the base handler.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.common.share.model.resp.UpdateVideoTopResp
import com.sl.whale.module.profile.event.VideoTopEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 视频置顶状态更新回调
 */
class VideoTopCallback(val videoId: Long, val videoTop: Int): WhaleRxSubscriber<Any?>(){
    override fun success(data: Any?) {
        handleResponse(data as BaseResp<UpdateVideoTopResp>?)
    }

    /**
     * 处理视频置顶状态更新响应
     *
     * @param data 响应数据
     */
    protected fun handleResponse(data: BaseResp<UpdateVideoTopResp>?) {
        val response = data?.data
        // A null payload or a missing body shows the setting-failed toast and stops there.
        if (response == null) {
            ToastUtil.showToast(R.string.whale_setting_failed)
            return
        }

        // Only status 0 toasts success and posts the event; any other status returns without a
        // toast or event.
        if (response.status == 0) {
            ToastUtil.showToast(R.string.whale_operate_success)
            // 发送视频置顶事件
            EventCenter2.getInstance().post(VideoTopEvent(videoId, videoTop))
        }
    }

    override fun onError(e: Throwable) {

        // The retCode string is compared exactly, so only that one code gets the no-network tip.
        if (e is MTopException && e.retCode == "ANDROID_SYS_NETWORK_ERROR") {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            super.onError(e)
        }
    }
}
