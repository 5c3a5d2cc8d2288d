/*
 * Exposes a loading flag and a count as LiveData; setLoading uses postValue, so it can be called
 * off the main thread.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

class EmotionStateViewModel : KtxContext() {

    val loading = MutableLiveData<Boolean>()

    val count = MutableLiveData<Int>()

    fun setLoading(isLoading: Boolean) {
        loading.postValue(isLoading)
    }
}
