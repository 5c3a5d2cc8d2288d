/*
 * Posted by PlayerCallback on play start, it sets the play status to PLAYING if a data source
 * exists.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class PlayStartRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.PLAYING)
    }
}
