/*
 * Sets the play status to SEEK and sets playTime to the seek target in milliseconds. playTime is
 * updated even when dataSource is null.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState

internal class SeekRunnable(private val playerCallback: PlayerCallback, private val positionMs: Long) : Runnable {
    override fun run() {
        val viewModel = playerCallback.viewModel
        viewModel.dataSource?.setPlayStatus(BarrageState.PlayStatus.SEEK)
        viewModel.playTime = positionMs
    }
}
