/*
 * Shows a success toast when a settings request returns status "0" and a network-break toast on
 * API errors. Successful replies are then passed on to the base subscriber.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.common.model.resp.ResultModel
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.selvanix.music.util.ToastUtil

class SettingResultCallback : WhaleRxSubscriber<BaseResp<ResultModel?>>() {

    override fun success(model: BaseResp<ResultModel?>?) {
        onSettingResult(model)
    }

    /**
     * success delegates here. Any other status, including a null result, skips the toast but still
     * reaches super.success.
     */
    protected fun onSettingResult(result: BaseResp<ResultModel?>?) {
        if (TextUtils.equals(result?.status, "0")) {
            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_setting_success))
        }
        super.success(result)
    }

    /**
     * super is not called here, so the base class's own API-error handling does not run.
     */
    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
        ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_network_break))
    }
}
