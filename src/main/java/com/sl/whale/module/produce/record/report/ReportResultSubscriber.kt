/*
 * Reads the reply to WhaleReportHelper.reportItem and shows a toast. The success text appears when
 * the reply's result is true, and the server's message appears otherwise. Errors show the
 * report-failed text.
 */
package com.sl.whale.module.produce.record.report

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.produce.record.report.model.ReportResultResp
import com.selvanix.music.util.ToastUtil

/**
 * 举报结果subscriber
 */
class ReportResultSubscriber : WhaleRxSubscriber<Any?>() {

    override fun success(data: Any?) {
        // The reply is cast without a check, as a BaseResp of ReportResultResp that may be null.
        @Suppress("UNCHECKED_CAST")
        handleReportResult(data as BaseResp<ReportResultResp>?)
    }

    override fun onError(throwable: Throwable) {
        toastError(throwable, ResourceUtils.getString2(R.string.whale_report_failed))
    }

    protected fun handleReportResult(resp: BaseResp<ReportResultResp>?) {
        super.success(resp)
        if (resp?.data?.result == true) {
            ToastUtil.showToast(R.string.whale_record_report_success)
        } else {
            ToastUtil.showToast(resp?.msg)
        }
    }
}
