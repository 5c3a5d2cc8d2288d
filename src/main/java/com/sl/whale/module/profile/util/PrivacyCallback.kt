/*
 * Handles the reply to a video privacy change sent by VideoOperations.updateVideoPrivacy. A zero
 * status shows a "private" or "public" toast and posts a VideoPublicEvent. A null body, a nonzero
 * status or a request error shows one generic error toast and also posts a VideoPublicEvent for
 * the video.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 视频隐私设置处理回调
 */
class PrivacyCallback(val isPrivate: Boolean, private val videoId: Long): WhaleRxSubscriber<Any?>() {
    override fun success(data: Any?) {
        handleResponse(data as BaseResp<ProductStatusResp>?)
    }

    /**
     * 处理视频隐私设置响应
     *
     * @param data 响应数据
     */
    protected fun handleResponse(data: BaseResp<ProductStatusResp>?) {
        super.success(data)

        val response = data?.data
        // Only a non-null body with status 0 counts as success.
        if (response != null && response.status == 0) {
            // isPrivate picks the toast text. The event posted next carries the negation of
            // isPrivate as its second argument, e.g. isPrivate = true gives false.
            val message = if (isPrivate) "作品已设为私密" else "作品已设为公开"
            ToastUtil.showToast(message)
            // 发送视频公开状态事件
            EventCenter2.getInstance().post(VideoPublicEvent(videoId, !isPrivate))
        } else {
            val message = "出错了哦，尴尬 (。·\u0301︿·\u0300。)～"
            ToastUtil.showToast(message)
            // 发送视频公开状态事件
            EventCenter2.getInstance().post(VideoPublicEvent(videoId, isPrivate))
        }
    }

    override fun onError(e: Throwable) {
        // The base error handling runs first, followed by the same toast and event as a failed
        // reply.
        super.onError(e)

        val message = "出错了哦，尴尬 (。·\u0301︿·\u0300。)～"
        ToastUtil.showToast(message)
        // 发送视频公开状态事件
        EventCenter2.getInstance().post(VideoPublicEvent(videoId, isPrivate))
    }
}
