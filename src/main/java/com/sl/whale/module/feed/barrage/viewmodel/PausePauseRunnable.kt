/*
 * Posted by PlayerCallback on a pause event, it sets the play status to PAUSE if a data source
 * exists.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class PausePauseRunnable(private val playerCallback: PlayerCallback) : Runnable {
    override fun run() {
        playerCallback.viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.PAUSE)
    }
}
