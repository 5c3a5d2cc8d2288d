/*
 * Posted by PlayerCallback for every loading type except LoadingEnd, it sets the status to PAUSE,
 * or does nothing if dataSource is null.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class LoadingStartPauseRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.PAUSE)
    }
}
