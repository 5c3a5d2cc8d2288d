/*
 * Posted by PlayerCallback on a player error, it sets the play status to ERROR if a data source
 * exists.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class PlayErrorRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.ERROR)
    }
}
