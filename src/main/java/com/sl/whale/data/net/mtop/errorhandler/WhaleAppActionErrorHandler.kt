/*
 * Handles the app-action error code by parsing the return message as JSON into an action model and
 * acting on its actionType. Type 1 navigates to backendUrl, type 2 shows errorMsg as a toast, and
 * type 3 shows a dialog with up to two buttons. Toast and dialog work is posted to the main
 * handler, while the type 1 navigation starts on the calling thread. Any other actionType, or a
 * message that fails to parse, produces no action beyond the log line.
 */
package com.sl.whale.data.net.mtop.errorhandler

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.sl.whale.data.net.mtop.log.MtopLogger
import com.sl.whale.data.net.mtop.errorhandler.model.WhaleAppActionErrorButtonModel
import com.sl.whale.data.net.mtop.errorhandler.model.WhaleAppActionErrorModel
import com.selvanix.music.component.dialog.alert.AlertDialog
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

class WhaleAppActionErrorHandler : IWhaleMtopErrorHandler {
    override val errorCode: String
        get() = "FAIL_BIZ_GLOBAL_APP_ACTION_ERROR"

    override fun handleError(retMessage: String) {
        MtopLogger.logInfo("WhaleAppActionErrorHandler") { "processBizError msg = $retMessage" }
        try {
            // parseObject can yield null, in which case the let block is skipped; a parse
            // exception goes to the catch below instead.
            val appActionError: WhaleAppActionErrorModel? = JSON.parseObject(retMessage, WhaleAppActionErrorModel::class.java)
            appActionError?.let {
                when (it.actionType) {
                    //跳转到native
                    1 -> {
                        val backendUrl: String = it.backendUrl
                        if (!TextUtils.isEmpty(backendUrl)) {
                            Navigator.navigate(backendUrl).start()
                        }
                    }
                    //单纯Toast
                    2 -> {
                        // Both showError true and a non-empty errorMsg are required, so a payload
                        // that leaves out either field keeps the false or empty default and shows
                        // nothing.
                        if (it.showError && !TextUtils.isEmpty(it.errorMsg)) {
                            ProcessUtil.mainHandler.post {
                                ToastUtil.showToast(it.errorMsg)
                            }
                        }
                    }
                    //带按钮的弹窗
                    3 -> {
                        // A missing buttons list skips the dialog entirely, but an empty list
                        // still shows a dialog with only the message.
                        val errorButtons: List<WhaleAppActionErrorButtonModel>? = it.buttons
                        errorButtons?.let { errorBtn ->
                            ProcessUtil.mainHandler.post {
                                showButtonDialog(it.errorMsg, errorBtn)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first two entries are used: the first becomes the positive button and the second
     * the negative one. An entry with empty text adds no button, and entries past the second are
     * ignored.
     */
    private fun showButtonDialog(message: String, appActionErrorButtonModel: List<WhaleAppActionErrorButtonModel>) {
        val builder = AlertDialog.Builder.create().setMessage(message)
        val actionErrorBtnSize = appActionErrorButtonModel.size
        //第一个按钮
        if (1 <= actionErrorBtnSize) {
            appActionErrorButtonModel[0].run {
                if (!TextUtils.isEmpty(text)) {
                    builder.setPositiveButton(text) { dialog, _ ->
                        if (!TextUtils.isEmpty(schemeUrl)) {
                            Navigator.navigate(schemeUrl).start()
                        } else {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
        //第二个按钮
        if (2 <= actionErrorBtnSize) {
            appActionErrorButtonModel[1].run {
                if (!TextUtils.isEmpty(text)) {
                    builder.setNegativeButton(text) { dialog, _ ->
                        if (!TextUtils.isEmpty(schemeUrl)) {
                            Navigator.navigate(schemeUrl).start()
                        } else {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
        builder.show()
    }
}
