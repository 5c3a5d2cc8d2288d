/*
 * Function object that, when invoked, fetches the RecordEffectRestoreViewModel scoped to the given
 * activity, so repeated calls for one activity yield the same instance.
 */
package com.sl.whale.module.produce.record

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.produce.solo.viewmodel.RecordEffectRestoreViewModel

class RecordEffectRestoreViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(RecordEffectRestoreViewModel::class.java)
    }
}
