/*
 * Resolves the activity-scoped TunePanelViewModel for the fragment on each call, or null if the
 * fragment or its activity is gone.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingband.viewmodel.TunePanelViewModel

internal class ActivityViewModelLazy4 (
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : (() -> ViewModel?) {

    override fun invoke(): ViewModel? {

        if (fragment.isDetached || fragment.context == null
            || fragment.activity == null || fragment.activity.isFinishing
            || fragment.activity.isDestroyed) {

            return null
        }

        // The factory builds an instance only when the activity's store has none for this class;
        // later calls return the stored one.
        val viewModel = ViewModelProviders.of(fragment.activity, factory)
            .get(TunePanelViewModel::class.java)
        return viewModel
    }
}
