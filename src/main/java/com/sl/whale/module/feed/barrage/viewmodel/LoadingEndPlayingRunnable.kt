/*
 * Posted by PlayerCallback when loading ends, it sets the play status to PLAYING, or does nothing
 * if dataSource is null.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class LoadingEndPlayingRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.PLAYING)
    }
}
