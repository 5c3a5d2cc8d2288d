/*
 * Helpers for moving work between threads. Background work runs on the IO dispatcher in
 * GlobalScope, so it is not tied to any lifecycle. Main-thread work goes through one shared
 * Handler on the main Looper.
 */
@file:JvmName("ThreadExtKt")

package com.sl.whale.common.util.extension

import android.os.Handler
import android.os.Looper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 获取mainHandler
 */
// Readable as a property too (callers import it by name); getMainHandler() returns the same one.
@get:JvmName("mainHandlerValue")
val mainHandler = Handler(Looper.getMainLooper())

fun getMainHandler(): Handler {
    return mainHandler
}

/**
 * 异步执行——普通线程
 */
inline fun <T> runAsync(noinline doThings: () -> T) {
    // The result is discarded, and nothing waits for the work to finish.
    GlobalScope.async(Dispatchers.IO) {
        doThings()
    }
}

/**
 * 异步执行——普通线程，然后在主线程执行回掉内容
 */
inline fun <T> runAsyncThen(noinline doThings: () -> T, noinline then: ((T) -> Unit)?) {
    val async = GlobalScope.async(Dispatchers.IO) {
        doThings()
    }
    // This coroutine suspends on await until the IO work finishes, then passes the result to then.
    // When then is null, the work still runs.
    GlobalScope.launch(Dispatchers.Main) {
        then?.invoke(async.await())
    }
}

/**
 * 在主线程上执行
 */
inline fun runOnMainThread(crossinline doThis: () -> Unit) {
    // The block is posted even when the caller is already on the main thread, so it runs later
    // rather than right away.
    getMainHandler().post {
        doThis.invoke()
    }
}
