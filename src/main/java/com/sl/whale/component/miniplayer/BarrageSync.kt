/*
 * Holds the barrage data source that the playback callback writes to, and pushes play times into
 * it.
 */
package com.sl.whale.component.miniplayer

import com.sl.whale.module.feed.barrage.viewmodel.BarrageDataSource

internal class BarrageSync() {

    internal var dataSource : BarrageDataSource? = null

    /**
     * The same time is used for both the current play time and the progress; nothing happens while
     * no source is set.
     */
    internal fun syncBarrageTime(time : Long) {
        dataSource?.setCurrentPlayTime(time)
        dataSource?.updatePlayProgress(time)
    }
}
