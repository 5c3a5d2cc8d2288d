/*
 * Declares one optional hook, onStateChange, whose default does nothing.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

interface IBoardProcessor {
    fun onStateChange(state: Int) {}
}
