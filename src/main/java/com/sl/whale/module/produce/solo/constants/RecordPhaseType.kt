/*
 * Integer phase codes kept in class files by BINARY retention; Rerecord is 4 and the selector is
 * 3, so the values are out of declaration order.
 */
package com.sl.whale.module.produce.solo.constants

/**
 * 点击开始录音，引导页，真实可录音段
 */
@Retention(AnnotationRetention.BINARY)
annotation class RecordPhaseType {
    companion object {
        const val RecordReady = 1//录音准备
        const val RecordSing = 2//录音可唱
        const val Rerecord = 4//点击重新录制
        const val RerecordSelector = 3//真正开始录音选择进行准备or可唱
    }
}
