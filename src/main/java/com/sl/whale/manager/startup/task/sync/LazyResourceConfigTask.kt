/*
 * Calls ensureLoaded on the lazy LazyResourceManager instance during startup.
 */
package com.sl.whale.manager.startup.task.sync

import com.alibaba.android.alpha.Task
import com.sl.whale.component.lazyresource.LazyResourceManager

class LazyResourceConfigTask : Task("InitLazyResourceConfig") {

    public override fun a() {
        LazyResourceManager.getInstanceLazy().ensureLoaded()
    }
}
