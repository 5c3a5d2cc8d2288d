/*
 * Turns a RecordMode into the recording page's code string, folding several modes onto one shared
 * code.
 */
package com.sl.whale.module.produce.record.status

object RecordModeHelper {
    /**
     * mode转code
     * @return 录音界面模式 0独唱(及其他) 1双人合唱 3/4 拍子相关模式
     */
    @JvmStatic
    fun modeToCode(recordMode: RecordMode): String = when (recordMode) {
        RecordMode.SOLO -> "0"
        // CHORUS has no branch here, so it reaches the else and gets "0" like SOLO.
        RecordMode.DUET -> "1"
        RecordMode.JingBand, RecordMode.JingBandEasy, RecordMode.JingBandDreamBoard -> "3"   //PK、拍子和自定义模式
        RecordMode.JingBandDoubleBoard, RecordMode.JingBandSingleBoardV6 -> "4"    //双板和单板的PK模式
        else -> "0"
    }
}
