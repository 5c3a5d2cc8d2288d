package com.sl.whale.common.util

import java.util.concurrent.Executors

class ExecutorHolder {
    companion object {
        /**
         * One shared single-thread executor; tasks run one at a time, in submission order.
         */
        val executor = Executors.newSingleThreadExecutor()
    }
}
