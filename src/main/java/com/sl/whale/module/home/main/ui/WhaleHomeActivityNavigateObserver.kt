package com.sl.whale.module.home.main.ui

import android.arch.lifecycle.Observer
import com.selvanix.music.navigator.Navigator

private object WhaleHomeActivityNavigateObserver : Observer<Any> {
    override fun onChanged(it: Any?) = navigate(it as String?)

    fun navigate(it: String?) {
        if (it != null) {
            Navigator.from(it).navigate()
        }
    }
}
