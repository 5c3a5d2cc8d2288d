package com.sl.whale.common.util.extension

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * A lazy [ViewModel] scoped to the fragment's activity. It accounts for the fact that Fragments can be detached.
 *
 * The value is null when the fragment is detached, has no context or activity, or its activity
 * is finishing or destroyed.
 *
 * @param factory The factory to use once the ViewModels are created.
 */
inline fun <reified VM : ViewModel> Fragment.lazyActivityViewModels(
        factory: ViewModelProvider.Factory
): Lazy<VM?> = lazy {
    // Lazy caches its first result, so a null from an early or late first access stays null for
    // this property.
    if (!isDetached &&
            (context != null) &&
            (activity != null) &&
            !activity.isFinishing &&
            !activity.isDestroyed) {
        // Activity scope: fragments of the same activity asking for the same VM class share one
        // instance, and the factory only builds it when none is stored.
        val viewModelInitializer = ViewModelProviders.of(activity, factory)
        viewModelInitializer.get(VM::class.java)

    } else { null }
}

/**
 * A lazy [ViewModel] that accounts for the Activity state (e.g., finishing).
 *
 * The value is null when the activity is finishing or destroyed.
 *
 * @param factory The factory to use once the ViewModels are created.
 */
inline fun <reified VM : ViewModel> FragmentActivity.lazyViewModels(
        factory: ViewModelProvider.Factory
): Lazy<VM?> = lazy {
    if (!isFinishing &&
            (!isDestroyed)) {
        val viewModelInitializer = ViewModelProviders.of(this, factory)
        viewModelInitializer.get(VM::class.java)

    } else { null }
}

/**
 * A lazy [ViewModel] scoped to the fragment. It accounts for the fact that Fragments can be detached.
 *
 * The value is null when the fragment is detached, has no context or activity, or its activity
 * is finishing or destroyed.
 *
 * @param factory The factory to use once the ViewModels are created.
 */
inline fun <reified VM : ViewModel> Fragment.lazyViewModels(
        factory: ViewModelProvider.Factory
): Lazy<VM?> = lazy {
    if (!isDetached &&
            (context != null) &&
            (activity != null) &&
            !activity.isFinishing &&
            !activity.isDestroyed) {
        // Scoped to this fragment, so this instance is separate from an activity-scoped one of the
        // same class.
        val viewModelInitializer = ViewModelProviders.of(this, factory)
        viewModelInitializer.get(VM::class.java)

    } else { null }
}

/**
 * A lazy [ViewModel] for the activity that is always created, regardless of the Activity state.
 *
 * @param factory The factory to use once the ViewModels are created.
 */
inline fun <reified VM : ViewModel> FragmentActivity.lazyViewModelsNotNull(
        factory: ViewModelProvider.Factory
): Lazy<VM> = lazy {
    // No finishing or destroyed check is made here, so this never yields null.
    val viewModelInitializer = ViewModelProviders.of(this, factory)
    viewModelInitializer.get(VM::class.java)
}
