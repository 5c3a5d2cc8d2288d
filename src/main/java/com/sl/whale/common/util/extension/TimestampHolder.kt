package com.sl.whale.common.util.extension

/**
 * Holds two process-wide Long values in a companion object, both zero until set and shared by all
 * callers.
 */
class TimestampHolder {
    companion object {
        var first: Long = 0
        var second: Long = 0
    }
}
