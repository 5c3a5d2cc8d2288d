/*
 * Receives the reply to a delete-work request for the work resId. On a zero status it toasts
 * success and posts a VideoIdEvent carrying that id. Otherwise, or when the request errors, it
 * toasts failure. VideoOperations creates it in deleteUserWork2.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.event.VideoIdEvent
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

class DeleteWorkCallback(val resId: Long) : WhaleRxSubscriber<Any?>(){
    override fun success(data: Any?) {
        handleResponse(data as BaseResp<ProductStatusResp>?)
    }

    /**
     * 处理删除作品响应
     *
     * @param data 响应数据
     */
    protected fun handleResponse(data: BaseResp<ProductStatusResp>?) {
        // The base success hook runs before the status is checked.
        super.success(data)

        val response = data?.data
        // A null body and a nonzero status both fall to the failure toast and post no event.
        if (response != null && response.status == 0) {
            ToastUtil.showToast(R.string.whale_delete_success)
            // 发送作品ID删除事件
            EventCenter2.getInstance().post(VideoIdEvent(resId))
        } else {
            ToastUtil.showToast(R.string.whale_delete_failed)
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtil.showToast(R.string.whale_delete_failed)
    }
}
