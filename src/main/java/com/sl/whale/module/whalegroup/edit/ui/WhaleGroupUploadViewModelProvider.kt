/*
 * Returns the WhaleGroupUploadViewModel scoped to the given activity, so repeated calls during its
 * life give the same instance.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupUploadViewModel

class WhaleGroupUploadViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(WhaleGroupUploadViewModel::class.java)
    }
}
