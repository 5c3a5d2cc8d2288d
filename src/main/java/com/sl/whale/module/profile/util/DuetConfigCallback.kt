/*
 * Handles the reply to a duet setting change sent by VideoOperations.updateDuetConfig. A zero
 * status toasts success and posts a DuetConfigEvent with the video id, product type and flag given
 * at construction. Any other reply, or an error, toasts a generic setting failure.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.R
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.event.DuetConfigEvent
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

/**
 * 合拍设置回调处理
 */
class DuetConfigCallback(val videoId: Long, val productType: Int, val isEnabled: Boolean): WhaleRxSubscriber<Any?>(){
    override fun success(data: Any?) {
        handleResponse(data as BaseResp<ProductStatusResp>?)
    }

    /**
     * 处理合拍设置响应
     *
     * @param data 响应数据
     */
    protected fun handleResponse(data: BaseResp<ProductStatusResp>?) {
        super.success(data)

        // Each null check short-circuits before the !!, so the forced access only runs once
        // data.data is known to be non-null.
        if (data == null || data.data == null || data.data!!.status != 0) {//successCheck
            ToastUtil.showToast(R.string.whale_setting_failed)
            return
        }

        ToastUtil.showToast(R.string.whale_setting_success)
        // isEnabled is echoed from the caller, not read from the response.
        EventCenter2.getInstance().post(DuetConfigEvent(videoId, productType, isEnabled))
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtil.showToast(R.string.whale_setting_failed)
    }

}
