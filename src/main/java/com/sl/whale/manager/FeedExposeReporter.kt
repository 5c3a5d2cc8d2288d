/*
 * Sends a feed exposure report to the server for a single feed position, throttled to one request
 * per interval. The singleton holds the state for all callers: reportIndex picks the position that
 * counts, and reportInterval is the minimum gap in milliseconds. Both can be changed at runtime
 * through the setters. The request runs through RxApi with a subscriber that opts out of common
 * error handling.
 */
package com.sl.whale.manager

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.config.clientconfig.repository.FeedExposeRepository
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.util.logtrack.LogTrack

object FeedExposeReporter {
    private var tag = "WhaleFeedExposeReporterManager"
    private var reportIndex = 1
    private var reportInterval = 10 * 1000L
    private var lastReportTime = 0L

    fun setReportIndex(index: Int) {
        reportIndex = index
    }

    fun setReportInterval(interval: Long) {
        reportInterval = interval
    }

    /**
     * With the defaults, a call for index 1 at time t sends a request and records t. A second call
     * at t+5000 ms is dropped because 5000 < 10000, and one at t+10000 goes through. Any other
     * index returns without touching lastReportTime. The time is stored before the request, so a
     * failed request still blocks the next one for the whole interval.
     */
    fun reportFeedView(feedsIndex: Int, productId: String) {
        LogTrack.debug(tag, "reportFeedsViewInfo feedsIndex = $feedsIndex productId = $productId")
        if (feedsIndex != reportIndex) {
            LogTrack.info(tag, "第${reportIndex}个才需要上报（从0开始）")
            return
        } else {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastReportTime < reportInterval) {
                LogTrack.info(tag, "${reportInterval}毫秒后再请求吧")
                return
            }
            lastReportTime = nowTime
            RxApi.execute(FeedExposeRepository.reportFeedsViewInfo(feedsIndex, productId), ExposeReportSubscriber())
        }
    }

    class ExposeReportSubscriber : RxSubscriber<Any?>() {
        override fun success(`object`: Any?) {
            onReportSuccess(`object` as WhaleResultResp?)
        }

        protected open fun onReportSuccess(resp: WhaleResultResp?) {

        }

        /**
         * Returning false turns off RxSubscriber's shared error handling; a failure only reaches
         * super.onError and the stack trace print.
         */
        override fun isHandleCommonErrorEnable(): Boolean {
            return false
        }

        override fun onError(t: Throwable) {
            super.onError(t)
            t.printStackTrace()
        }
    }

}
