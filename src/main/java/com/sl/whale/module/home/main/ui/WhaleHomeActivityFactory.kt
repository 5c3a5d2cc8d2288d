package com.sl.whale.module.home.main.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.UserHomeViewModel

class WhaleHomeActivityFactory internal constructor() : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        UserHomeViewModel(UserManager.user.userId) as T
}
