/*
 * Returns the WhaleGroupEditViewModel scoped to the given activity, so repeated calls during its
 * life give the same instance.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel

class WhaleGroupEditViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(WhaleGroupEditViewModel::class.java)
    }
}
