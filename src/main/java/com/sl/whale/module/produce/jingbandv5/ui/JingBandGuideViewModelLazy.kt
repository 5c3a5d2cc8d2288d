/*
 * Callable that returns the `JingBandGuideViewModel` scoped to the fragment's activity, built
 * through the given factory. Fragments of that activity share the same instance.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandGuideViewModel

class JingBandGuideViewModelLazy(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory) :
        () -> JingBandGuideViewModel? {

    override fun invoke(): JingBandGuideViewModel? {
        val activity = fragment.activity
        // Returns null instead of crashing when the fragment is detached or lacks a context, or
        // its activity is missing, finishing or destroyed.
        return if (fragment.isDetached || fragment.context == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            null
        } else {
            ViewModelProviders.of(activity, factory).get(JingBandGuideViewModel::class.java)
        }
    }
}
