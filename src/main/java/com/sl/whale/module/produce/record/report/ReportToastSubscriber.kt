/*
 * Shows the outcome toast for WhaleReportHelper.reportContent. The success text appears only when
 * the reply's result is true. The failed text appears for a null reply, a false or missing result,
 * or an error.
 */
package com.sl.whale.module.produce.record.report

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.produce.record.report.model.ReportResultResp
import com.selvanix.music.util.ToastUtil

/**
 * 举报操作后的toast确认
 */
internal class ReportToastSubscriber : WhaleRxSubscriber<BaseResp<ReportResultResp>>() {

    override fun showInitState(resp: BaseResp<ReportResultResp>?) {
        if (resp?.data?.result == true) {
            ToastUtil.showToast(R.string.whale_report_success)
        } else {
            ToastUtil.showToast(R.string.whale_report_failed)
        }
    }

    override fun onError(throwable: Throwable) {
        // The report-failed text is passed as the fallback message.
        toastError(throwable, ResourceUtils.getString2(R.string.whale_report_failed))
    }
}
