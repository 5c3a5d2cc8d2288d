/*
 * When invoked, removes the list fragment's current separate fragment through the given separate
 * fragment's stack helper, then clears that reference so the list fragment holds none.
 */
package com.sl.whale.module.feed.list.ui

import com.sl.whale.module.feed.separate.ui.BarrageSeparateFragment

import kotlin.Pair

internal class BarrageSeparateDismissAction(private val separate: BarrageSeparateFragment, private val observer: SeparateStateObserver, private val pair: Pair<Boolean?, Boolean>?) : () -> Unit {
    override fun invoke()  {
        separate.stackHelperOfFragment.removeFragment(observer.fragment.barrageSeparateFragment)
        observer.fragment.barrageSeparateFragment = null
    }
}
