/*
 * Posted by PlayerCallback when playback completes, it sets the play status to END if a data
 * source exists.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class PlayCompleteRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.END)
    }
}
