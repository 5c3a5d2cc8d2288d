/*
 * Sends screen recording failures both as user-track events and, for the three error methods, as
 * full-link monitor errors. Each method builds a fresh map of error fields, sends it as an event
 * on the recording page, and then formats the same map as the monitor message.
 * reportRecorderMessage is lighter: it only sends a track event with a free-text message.
 */
package com.sl.whale.module.screenrecorder.util

import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 录屏日志上报工具
 */
object ScreenRecordReporter {

    /**
     * 录屏视频合成失败
     */
    fun reportVideoMergeError(errorCode: Int) {
        // A new map per call, so reports made from different threads never share state.
        val params = HashMap<String, Any?>()
        params["error_code"] = errorCode
        UtTrackHelper.sendEvent("19999", "Page_录屏页", "录屏视频合成失败", params, "")
        // The monitor message is built from the same params that were just tracked, so both
        // channels carry identical error fields.
        val message = BaseMonitor.format(params)
        WhaleFullLinkMonitor.getInstance().reportError(
            message,
            WhaleFullLinkMonitor.FullLinkErrorType.ScreenRecordAVMergeError,
            "录屏视频合成失败"
        )
    }

    /**
     * 弹幕音频合成失败
     */
    fun reportBarrageMergeError(errorCode: Int) {
        val params = HashMap<String, Any?>()
        params["error_code"] = errorCode
        UtTrackHelper.sendEvent("19999", "Page_录屏页", "弹幕音频合成失败", params, "")
        val message = BaseMonitor.format(params)
        WhaleFullLinkMonitor.getInstance().reportError(
            message,
            WhaleFullLinkMonitor.FullLinkErrorType.BarrageMergeError,
            "弹幕音频合成失败"
        )
    }

    /**
     * 录屏失败
     */
    fun reportRecordError(errorCode: Int, message: String) {
        val params = HashMap<String, Any?>()
        params["error_code"] = errorCode
        // Only this error report includes a message text, under the key error_msg.
        params["error_msg"] = message
        UtTrackHelper.sendEvent("19999", "Page_录屏页", "录屏失败", params, "")
        val content = BaseMonitor.format(params)
        WhaleFullLinkMonitor.getInstance().reportError(
            content,
            WhaleFullLinkMonitor.FullLinkErrorType.ScreenRecordError,
            "录屏失败"
        )
    }

    /**
     * Sends a track event only, with no monitor error. It stores the text under errorMsg, not
     * error_msg, so queries for it must use that key.
     */
    fun reportRecorderMessage(message: String){
        val params = HashMap<String, Any?>()
        params["errorMsg"] = message
        UtTrackHelper.sendEvent("19999", "ScreenRecorder", "ScreenRecorder", params, "")
    }
}
