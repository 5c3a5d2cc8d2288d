/*
 * Resolves the fragment-scoped WhaleGroupMediaControlViewModel through ViewModelProviders, so
 * repeated calls for the same fragment return the same instance.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupMediaControlViewModel

class MediaControlViewModelProvider(
    private val fragment: Fragment
) : () -> ViewModel {
    override fun invoke()
            = ViewModelProviders.of(fragment).get(WhaleGroupMediaControlViewModel::class.java)
}
