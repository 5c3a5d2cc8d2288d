package com.sl.whale.module.adtail

import com.sl.whale.module.splash.model.AdTail

/**
 * What the start and the feed ask about the launch ad ("ad tail"): the ad to show now, whether it
 * shows, and clearing that state when nobody is logged in.
 */
object AdTailStateChecker {

    /**
     * The ad to show at start: the cached one that may show now (logged-in users only); asking
     * also fetches the next one.
     */
    @JvmStatic
    fun getTail(): AdTail? = AdTailManager.currentAdTail

    /** The launch ad is on screen. */
    @JvmStatic
    fun isShowing(): Boolean = AdTailManager.adShown

    /** The ad's frame covers the feed (the feed keeps its video paused). */
    @JvmStatic
    fun isTailFrameShowing(): Boolean = AdTailManager.adShown

    /** No ad shows for a logged-out user: forget that one was showing. */
    @JvmStatic
    fun resetState() {
        AdTailManager.adShown = false
        AdTailManager.lastCheckTime = System.currentTimeMillis()
    }
}
