/*
 * Adapts an RxJava Consumer to a String callback: each item it accepts must be a String, or the
 * cast throws ClassCastException.
 */
package com.sl.whale.module.whalegroup.edit.ui

import io.reactivex.functions.Consumer

internal class CallbackConsumer(private val callback: (String) -> Unit) : Consumer<Any> {

    override fun accept(it: Any) {
        invokeCallback(it as String)
    }

    fun invokeCallback(path: String) {
        callback(path)
    }
}
