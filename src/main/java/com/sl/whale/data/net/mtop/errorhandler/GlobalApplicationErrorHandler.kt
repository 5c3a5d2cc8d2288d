/*
 * Handles the global application error code by showing the server's return message as a toast,
 * unchanged.
 */
package com.sl.whale.data.net.mtop.errorhandler

import com.selvanix.music.util.ToastUtil

/**
 * 全局应用错误，直接提示错误信息
 */
class GlobalApplicationErrorHandler : IWhaleMtopErrorHandler {
    override val errorCode: String
        get() = "FAIL_BIZ_GLOBAL_APPLICATION_ERROR"
    override fun handleError(retMessage: String) {
        ToastUtil.showToast(retMessage)
    }
}
