/*
 * Gives the JingBandTrackParams model scoped to the fragment's host activity, so fragments in that
 * activity share one instance. It returns null when the fragment is detached, has no context or
 * activity, or its activity is finishing or destroyed.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingband.usertrack.JingBandTrackParams

class TrackParamsViewModelLazy(private val fragment: Fragment,
                             private val factory: ViewModelProvider.Factory) : (() -> ViewModel?) {
    override fun invoke(): ViewModel? {
        if (fragment.isDetached
                || fragment.context == null
                || fragment.activity == null
                || fragment.activity!!.isFinishing
                || fragment.activity!!.isDestroyed) {
            return null
        }

        // The factory is used only when the activity has no such model yet.
        return ViewModelProviders.of(fragment.activity!!, factory).get(JingBandTrackParams::class.java)
    }
}
