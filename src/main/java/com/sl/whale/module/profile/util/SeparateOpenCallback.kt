/*
 * Handles the reply to VideoOperations.setSeparateOpen. In showInitState it toasts success, posts
 * a WhaleUpdateVideoEvent of type SEPARATE carrying the open value, and invokes the callback with
 * true. On error it toasts and invokes the callback with false.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 分开关注设置回调
 */
class SeparateOpenCallback(private val videoId: Long, val open: Int, val callback: (Boolean) -> Unit): WhaleRxSubscriber<BaseResp<Any>>() {
    override fun showInitState(data: BaseResp<Any>?) {
        super.showInitState(data)
        ToastUtil.showToast(R.string.whale_operate_success)
        EventCenter2.getInstance().post(
            WhaleUpdateVideoEvent(videoId, WhaleUpdateVideoEvent.UpdateType.SEPARATE, open))
        callback.invoke(true)
    }

    override fun onError(e: Throwable) {
        val message = ResourceUtils.getString(R.string.whale_operate_failed)
        // toastError comes from the base subscriber and receives the generic failure text together
        // with the exception.
        toastError(e, message)
        callback.invoke(false)
        // The caller's callback is invoked before the base error handling runs.
        super.onError(e)
    }
}
