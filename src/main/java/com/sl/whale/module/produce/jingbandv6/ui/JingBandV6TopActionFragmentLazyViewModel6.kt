package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.produce.jingband.usertrack.JingBandTrackParams
import kotlin.jvm.functions.Function0

/**
 * Resolves the activity-scoped view model of [fragment], or null while the fragment
 * is detached or its activity is missing, finishing or destroyed.
 */
class JingBandV6TopActionFragmentLazyViewModel6(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : Function0<ViewModel?> {

    override fun invoke(): ViewModel? {
        // Order matters: || stops at the first true check, so activity is known non-null before
        // isFinishing and isDestroyed are read.
        if(fragment.isDetached ||fragment.context == null ||fragment.activity == null ||fragment.activity.isFinishing ||fragment.activity.isDestroyed){
            return null
        }
        // Scoped to the activity, so sibling fragments share one instance; factory builds it only
        // when none exists yet.
        return ViewModelProviders.of(fragment.activity, factory).get(JingBandTrackParams::class.java)
    }

}
