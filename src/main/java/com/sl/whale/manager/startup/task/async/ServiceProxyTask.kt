/*
 * Registers a ServiceProxy under the name PlayerServiceProxy. It returns null for every service,
 * application context and parent, and ignores any context passed to it.
 */
package com.sl.whale.manager.startup.task.async

import android.content.Context
import com.alibaba.android.alpha.Task
import com.alibaba.android.common.ServiceProxy

class ServiceProxyTask : Task("InitServiceProxy") {

    public override fun a() {
        com.alibaba.android.common.ServiceProxyFactory.registerProxy("PlayerServiceProxy", EmptyServiceProxy())
    }

    /**
     * Holds no state, so a single instance can serve every caller.
     */
    class EmptyServiceProxy : ServiceProxy {
        override fun getService(name: String?): Any? {
            return null
        }

        override fun getApplicationContext(): Context? {
            return null
        }

        override fun setApplicationContext(context: Context?) {
        }

        override fun getParent(): ServiceProxy? {
            return null
        }
    }
}
