/*
 * Bridges live data to image loading: each change is cast to UserResp, so T must be UserResp at
 * runtime, and a non-null user's head_file is loaded with the given config.
 */
package com.sl.whale.demo.apidemo.presentation

import android.arch.lifecycle.Observer
import com.sl.whale.demo.apidemo.repo.UserResp
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.view.RemoteImageView

class UserAvatarObserver<T>(private val view:RemoteImageView,private val config:ImageConfig): Observer<T> {
    override fun onChanged(t: T?) {
        showAvatar(t as UserResp?)
    }

    fun showAvatar(user: UserResp?) {
        user?.let {
            ImageLoader.load(view, it.head_file,config)
        }
    }
}
