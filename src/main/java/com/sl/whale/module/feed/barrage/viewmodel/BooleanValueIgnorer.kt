/*
 * A single shared Boolean-to-Unit function that ignores the value it receives.
 */
package com.sl.whale.module.feed.barrage.viewmodel

object BooleanValueIgnorer : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // No-op callback.
    }
}
