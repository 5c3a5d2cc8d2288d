package com.sl.whale.module.home.main.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.sl.whale.module.message.viewmodel.WhaleMessageViewModel

class WhaleHomeActivityLazyViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel = ViewModelProviders.of(activity).get(WhaleMessageViewModel::class.java)
}
