/*
 * Integer recorder states 1 to 6; a finish by the done button (6) is kept apart from a plain
 * finish (4).
 */
package com.sl.whale.module.produce.solo.constants

@Retention(AnnotationRetention.SOURCE)
annotation class RecordStatus {
    companion object {
        const val RecordInit = 1
        const val Recording = 2
        const val RecordPause = 3
        const val RecordFinish = 4//录音完成
        const val RecordStop = 5
        const val RecordByClickDoneFinish = 6//点击完成录音
    }
}
