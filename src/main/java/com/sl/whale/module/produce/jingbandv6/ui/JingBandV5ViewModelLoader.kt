/*
 * Resolves the activity-scoped JingBandV5ViewModel for a fragment. The factory is used only when
 * the activity holds no instance of that class yet.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ViewModel

class JingBandV5ViewModelLoader(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : () -> JingBandV5ViewModel? {
    override fun invoke(): JingBandV5ViewModel? {
        val activity = fragment.activity
        // Yields null rather than reaching into an activity that is finishing or destroyed.
        if (fragment.isDetached || fragment.context == null || null == activity || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return ViewModelProviders.of(activity, factory).get(JingBandV5ViewModel::class.java)
    }
}
