/*
 * Serializable record of auto-tune results for a recording. errorCode holds the sentinel
 * AUTO_TUNE_NOT_USED until something assigns it.
 */
package com.sl.whale.module.produce.autotune

import java.io.Serializable

/**
 * 修音信息
 */
class AutoTuneInfo : Serializable {
    var errorCode: Long = AUTO_TUNE_NOT_USED

    var autoTuneOffset: Long = 0
    var isHeadsetOn: Boolean = false  //是否戴上耳机

    var mUsedAutoTuneSuccess: Boolean = false //修音过程是否发生过使用修音二进制库成功
    var mUsedAutoTuneOffset: Boolean = false  // 用过修音算法的参数？

    companion object {
        const val AUTO_TUNE_NOT_USED: Long = -999999
    }
}
