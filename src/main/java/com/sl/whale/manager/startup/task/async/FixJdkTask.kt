/*
 * Sets the standard JDK property that makes object sorting in Arrays use the legacy merge sort.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task

class FixJdkTask : Task("InitFixJdk") {

    public override fun a() {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
    }
}
