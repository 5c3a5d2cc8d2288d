/*
 * Function object whose invoke fetches the activity-scoped RecordLoadingViewModel, so every call
 * for the same activity returns one shared instance.
 */
package com.sl.whale.module.produce.record

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.produce.record.viewmodel.RecordLoadingViewModel

class RecordLoadingViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(RecordLoadingViewModel::class.java)
    }
}
