/*
 * Handles the reply to unpinning a video inside a topic. In showInitState it toasts success and
 * posts two events: a TopicVideoTopEvent marking the video as not pinned, and a TopicActionEvent
 * asking for an update-all of the topic. A network error gets its own toast; other errors go to
 * the base handler.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.home.topic.event.TopicActionEvent
import com.sl.whale.module.profile.event.TopicVideoTopEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 话题置顶取消回调
 */
class TopicUnpinCallback(val videoId: Long, val topicId: Long): WhaleRxSubscriber<BaseResp<Any>>() {
    override fun showInitState(data: BaseResp<Any>?) {
        // The base handling runs before any toast or event.
        super.showInitState(data)
        ToastUtils.showSuccessRes(R.string.whale_operate_success)

        EventCenter2.getInstance().post(TopicVideoTopEvent(videoId, false))
        EventCenter2.getInstance().post(
            TopicActionEvent(
                topicId,
                TopicActionEvent.getUpdateAllAction()
            )
        )
    }

    override fun onError(e: Throwable) {
        // Only an MTopException with the network-error retCode gets the no-network tip; any other
        // throwable falls through to super.onError.
        if (e is MTopException && e.retCode == "ANDROID_SYS_NETWORK_ERROR") {
            ToastUtil.showToast(R.string.whale_user_barrage_list_nonetwork_tip)
        } else {
            super.onError(e)
        }
    }
}
