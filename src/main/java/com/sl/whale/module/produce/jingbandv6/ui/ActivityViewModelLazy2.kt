/*
 * Fetches the activity-scoped JingBandV5LoadViewModel through the given factory when invoked, so
 * every fragment of the same activity gets one shared instance.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel

internal class ActivityViewModelLazy2 (
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (() -> ViewModel?) {

    override fun invoke(): ViewModel? {

        // A detached fragment, a missing context or activity, or an activity that is finishing or
        // destroyed yields null, and callers must handle that.
        if (fragment.isDetached || fragment.context == null
            || fragment.activity == null || fragment.activity.isFinishing
            || fragment.activity.isDestroyed) {

            return null
        }

        val viewModel = ViewModelProviders.of(fragment.activity, factory)
            .get(JingBandV5LoadViewModel::class.java)
        return viewModel
    }
}
