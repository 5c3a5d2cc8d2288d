/*
 * Looks up the JingBandV6ActionViewModel stored on the fragment's activity, so every fragment
 * there sees the same instance. The loader itself keeps no cache.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6ActionViewModel

class JingBandV6ActionViewModelLoader(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : () -> JingBandV6ActionViewModel? {
    override fun invoke(): JingBandV6ActionViewModel? {
        val activity = fragment.activity
        // A detached fragment, a missing context or a finishing or destroyed activity all give
        // null.
        if (fragment.isDetached || fragment.context == null || null == activity || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return ViewModelProviders.of(activity, factory).get(JingBandV6ActionViewModel::class.java)
    }
}
