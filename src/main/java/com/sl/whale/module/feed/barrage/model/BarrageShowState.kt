/*
 * Lists the states of showing a barrage: unknown, downloading, succeeded or failed.
 */
package com.sl.whale.module.feed.barrage.model

enum class BarrageShowState{
    UNKNOWN,
    DOWNLOADING,
    SUCCESS,
    FAILED
}
