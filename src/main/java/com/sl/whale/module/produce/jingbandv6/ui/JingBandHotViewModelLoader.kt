/*
 * Supplies the JingBandHotViewModel scoped to the fragment's host activity, so fragments in that
 * activity share one instance. As a function type, it re-checks the fragment's state on every
 * call.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingband.viewmodel.JingBandHotViewModel

class JingBandHotViewModelLoader(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : () -> JingBandHotViewModel? {
    override fun invoke(): JingBandHotViewModel? {
        val activity = fragment.activity
        // Returns null instead of a ViewModel whenever the fragment or its activity is gone or
        // closing.
        if (fragment.isDetached || fragment.context == null || null == activity || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return ViewModelProviders.of(activity, factory).get(JingBandHotViewModel::class.java)
    }
}
