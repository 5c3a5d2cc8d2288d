/*
 * Asks the barrage view model, if present, to drop a bottle, handing it a ResetSeparateAction.
 */
package com.sl.whale.module.feed.list.ui

internal class BarrageRunnable(private val fragment: WhaleVideoListFragment): Runnable {
    override fun run() {
        fragment.mBarrageViewModel?.dropBottle(ResetSeparateAction(fragment))
    }

}
