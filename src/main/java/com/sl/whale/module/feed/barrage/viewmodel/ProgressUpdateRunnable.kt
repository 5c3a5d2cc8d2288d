/*
 * Stores the player position as playTime on every tick. It moves the barrage offset and seeks
 * barrageViewModel2 only while playing with barrages enabled, so ticks while paused or with
 * barrages off change nothing else.
 */
package com.sl.whale.module.feed.barrage.viewmodel

internal class ProgressUpdateRunnable(private val playerCallback: PlayerCallback, private val curPosition: Int) : Runnable {
    override fun run() {
        val viewModel = playerCallback.viewModel

        viewModel.playTime = curPosition.toLong()
        if (viewModel.isPlaying() && viewModel.isBarrageEnabled()) {
            viewModel.updateCurrentOffset(curPosition)
            viewModel.barrageViewModel2.onSeek(curPosition)
        }
    }
}
