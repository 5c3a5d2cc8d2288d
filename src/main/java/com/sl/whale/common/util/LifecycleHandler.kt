/*
 * A Handler that, on construction, adds itself as an observer to the given owner's lifecycle.
 */
package com.sl.whale.common.util

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler

class LifecycleHandler : Handler, LifecycleObserver {

    private var owner: LifecycleOwner? = null

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so construction
     * needs a thread that has one.
     */
    constructor(lifecycleOwner: LifecycleOwner) : super() {
        this.owner = lifecycleOwner
        registerLifecycleObserver()
    }

    private fun registerLifecycleObserver() {
        owner?.lifecycle?.addObserver(this)
    }

}
