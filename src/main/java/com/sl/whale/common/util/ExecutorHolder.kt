/*
 * Holds one process-wide single-thread executor, so all submitted tasks run one at a time, in
 * order.
 */
package com.sl.whale.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ExecutorHolder {
    companion object {
        /**
         * JvmName avoids a clash with the getExecutor() function.
         */
        @get:JvmName("executorValue")
        val executor = Executors.newSingleThreadExecutor()

        fun getExecutor(): ExecutorService = executor
    }
}
