package com.sl.whale.module.produce.record

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.produce.record.solo.viewmodel.SoloRecordingViewModel

/**
 * Function object returning the activity-scoped SoloRecordingViewModel; repeated invocations for
 * one activity share a single instance.
 */
class SoloViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(SoloRecordingViewModel::class.java)
    }

}
