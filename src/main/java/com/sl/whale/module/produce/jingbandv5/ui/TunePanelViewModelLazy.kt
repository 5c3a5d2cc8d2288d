/*
 * Callable that returns the `TunePanelViewModel` stored in the fragment's activity, built by the
 * factory and shared with the other fragments of that activity.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingband.viewmodel.TunePanelViewModel

class TunePanelViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) :
        () -> TunePanelViewModel? {

    override fun invoke(): TunePanelViewModel? {
        val activity = fragment.activity
        // A detached fragment, a missing context or activity, or a finishing or destroyed activity
        // all produce null.
        return if (fragment.isDetached || fragment.context == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            null
        } else {
            ViewModelProviders.of(activity, factory).get(TunePanelViewModel::class.java)
        }
    }
}
