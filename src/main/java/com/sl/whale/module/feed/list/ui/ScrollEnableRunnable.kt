/*
 * Turns list scrolling back on through the fragment's layout manager.
 */
package com.sl.whale.module.feed.list.ui

internal class ScrollEnableRunnable(private val listener: ScrollListener) : Runnable {
    override fun run() {
        listener.fragment.layoutManager?.scrollEnabled = true
    }
}
