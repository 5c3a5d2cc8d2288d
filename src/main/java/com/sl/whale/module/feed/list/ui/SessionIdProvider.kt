/*
 * Each call returns the current wall-clock time in epoch milliseconds.
 */
package com.sl.whale.module.feed.list.ui

internal object SessionIdProvider : () -> Long {
    override fun invoke(): Long  = System.currentTimeMillis()
}
