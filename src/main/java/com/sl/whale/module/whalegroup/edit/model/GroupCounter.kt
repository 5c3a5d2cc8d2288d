/*
 * Singleton holding one process-wide integer that starts at 1 and is read through getCounter.
 */
package com.sl.whale.module.whalegroup.edit.model

object GroupCounter {
    private var counter = 1

    fun getCounter(): Int {
        return counter
    }

}
