/*
 * Provides the activity-scoped JingbandViewModel for the given fragment, building it with the
 * factory only on the first request within that activity.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingbandViewModel

class JingbandViewModelLoader(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : () -> JingbandViewModel? {
    override fun invoke(): JingbandViewModel? {
        val activity = fragment.activity
        // Callers receive null when the fragment is detached or its activity is absent or closing.
        if (fragment.isDetached || fragment.context == null || null == activity || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return ViewModelProviders.of(activity, factory).get(JingbandViewModel::class.java)
    }
}
