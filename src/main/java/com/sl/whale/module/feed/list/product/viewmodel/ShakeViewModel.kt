/*
 * Turns each debounced shake from ShakeController into a guide signal: guideState becomes true and
 * the device vibrates for WhaleProductActivity.vibrateDuration. Listening runs from register until
 * unregister, which onCleared also calls.
 */
package com.sl.whale.module.feed.list.product.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.util.VibrateUtil
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.selvanix.music.ktx.core.KtxContext

//作品摇一摇ViewModel
class ShakeViewModel : KtxContext() {

    val guideState = MutableLiveData<Boolean>()

    private val shakeController = ShakeController()

    init {
        shakeController.callback = {
            guideState.value = true
            VibrateUtil.vibrate(WhaleProductActivity.vibrateDuration)
        }
    }

    fun register() {
        shakeController.register()
    }

    fun unregister() {
        shakeController.unregister()
    }

    override fun onCleared() {
        super.onCleared()
        unregister()
    }

}
