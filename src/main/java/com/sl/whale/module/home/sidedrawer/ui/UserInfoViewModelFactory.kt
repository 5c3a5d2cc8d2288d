/*
 * Supplies ViewModels to a ViewModelProvider, building a UserHomeViewModel for the current user on
 * every request.
 */
package com.sl.whale.module.home.sidedrawer.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.UserHomeViewModel

class UserInfoViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked; the uid is read on each create call.
        return UserHomeViewModel(UserManager.getInstance().userUid) as T
    }

}
