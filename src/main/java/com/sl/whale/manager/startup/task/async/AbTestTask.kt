/*
 * Initializes UTABTest for the application in pull mode. Its debug flag comes from DebugUtil, and
 * its environment is picked from the ApiEnv code.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.alibaba.ut.abtest.UTABEnvironment
import com.alibaba.ut.abtest.UTABMethod
import com.alibaba.ut.abtest.UTABTest
import com.sl.whale.TheApplication
import com.sl.whale.config.ApiEnv
import com.selvanix.music.util.DebugUtil

class AbTestTask : Task("INIT_ABTEST_TASK") {

    public override fun a() {
        // Only code 2 maps to Product. Every other value, including unknown ones, falls back to
        // Prepare.
        val env = when (ApiEnv.instance.getEnv()) {
            2 -> UTABEnvironment.Product
            else -> UTABEnvironment.Prepare
        }

        UTABTest.initialize(TheApplication.getApplication(), UTABTest.newConfigurationBuilder()
                .setDebugEnable(DebugUtil.isDebug())
                .setEnvironment(env)
                .setMethod(UTABMethod.Pull)
                .create())
    }
}
