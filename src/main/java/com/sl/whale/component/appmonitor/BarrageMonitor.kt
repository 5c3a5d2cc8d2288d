/*
 * Reports barrage download outcomes as alarm events on the monitor point BarrageDown under the
 * module Barrage, using BaseMonitor's reportSuccess and reportFailure, and writes a debug log line
 * for each call; callers reach the one instance through get() because the constructor is private.
 */
package com.sl.whale.component.appmonitor

import com.selvanix.music.util.logtrack.LogTrack

/**
 * 模块名:弹幕
 */
class BarrageMonitor private constructor(module: String) : BaseMonitor(module) {

    /**
     * 弹幕获取错误
     * @param arg 参数
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    fun reportBarrageFailure(arg: String, errorCode: String, errorMsg: String) {
        reportFailure("BarrageDown", arg, errorCode, errorMsg)
        // The log line is written even when BaseMonitor is disabled and nothing is sent.
        LogTrack.debug("BaseViewMonitor", "BarrageDownError $errorMsg")
    }

    /**
     * 记录请求成功
     * @param arg 参数
     */
    fun reportBarrageSuccess(arg: String) {
        reportSuccess("BarrageDown", arg)
        LogTrack.debug("BaseViewMonitor", "BarrageDownSuccess $arg")
    }


    private object BarrageMonitorHolder {
        val instance = BarrageMonitor("Barrage")
    }

    companion object BarrageMonitorCompanion {

        /**
         * Filled from the holder object once, when the class is initialised, so every get()
         * returns the same monitor.
         */
        private val instance = BarrageMonitorHolder.instance

        fun get(): BarrageMonitor {
            return instance
        }
    }
}
