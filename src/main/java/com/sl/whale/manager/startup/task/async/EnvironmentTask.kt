/*
 * Restores the saved environment code into AppEnvironmentManager, falling back to "2" only when
 * the loaded code is null. It then logs the resulting environment name.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.data.api.AppEnvironmentManager
import com.selvanix.music.util.logtrack.LogTrack

class EnvironmentTask : Task("InitEnvironment") {

    public override fun a() {
        var savedEnvName: String? = AppEnvironmentManager.instanceLazy.loadSavedEnvCode()
        AppEnvironmentManager.instanceLazy.envCode = savedEnvName ?: "2"
        LogTrack.info("InitEnvironment", AppEnvironmentManager.instanceLazy.getEnvName())
    }

}
