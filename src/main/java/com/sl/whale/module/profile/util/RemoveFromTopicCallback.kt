/*
 * Handles the reply to removing a video from a topic. showInitState shows a success toast and
 * posts a TopicVideoEvent naming the video and topic. onError toasts either a no-network tip or a
 * generic failure.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.home.topic.event.TopicVideoEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 从话题中移除视频的回调处理
 */
class RemoveFromTopicCallback(val videoId: Long, val topicId: Long): WhaleRxSubscriber<BaseResp<Any>>() {
    override fun showInitState(data: BaseResp<Any>?) {
        super.showInitState(data)
        ToastUtils.showSuccessRes(R.string.whale_operate_success)

        EventCenter2.getInstance().post(TopicVideoEvent(videoId, topicId))
    }

    override fun onError(e: Throwable) {
        // A network failure is recognised by the retCode of an MTopException; any other throwable
        // gets the generic failure toast.
        if (e is MTopException && e.retCode == "ANDROID_SYS_NETWORK_ERROR") {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            ToastUtil.showToast(R.string.whale_operate_failed)
        }
    }
}
