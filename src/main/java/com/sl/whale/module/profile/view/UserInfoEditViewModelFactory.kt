/*
 * Returns a new ProfileEditViewModel whatever modelClass is asked for, so the provider must
 * request that class or a supertype of it.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.sl.whale.module.profile.viewmodel.ProfileEditViewModel

/** Builds the edit-profile screen's model (J3). */
class UserInfoEditViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = ProfileEditViewModel() as T
}
