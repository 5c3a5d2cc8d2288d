/*
 * Scales an average level against its peak into a volume factor capped at 6, and declares a
 * listener whose stop call returns a Float.
 */
package com.sl.whale.module.feed.comment.constants

object RecordVolumeConstants {
    fun calculateVolume(max: Float, average: Float): Float {
        // A zero max falls back to 1 so the average is never divided by zero.
        val divisor = if (max == 0.toFloat()) {
            1f
        } else {
            max
        }
        val temp = average / divisor
        var result = temp * 1.7f
        when {
            // Values below 1 are lifted toward 1: max 10, average 2 gives 0.34, then 1 − 0.66/1.1
            // = 0.4.
            temp * 1.7f < 1 -> result = 1 - ((1 - result) / 1.1f)
            result > 6 -> result = 6f
        }
        return result
    }

    interface OnRecordListener {
        fun onStartVolume()
        fun onStopVolume(): Float
    }


}
