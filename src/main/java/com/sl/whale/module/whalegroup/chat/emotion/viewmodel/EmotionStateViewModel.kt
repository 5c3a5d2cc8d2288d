package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import android.arch.lifecycle.l
import com.selvanix.music.ktx.core.KtxContext

class EmotionStateViewModel : KtxContext() {

    val loading = l<Boolean>()

    val count = l<Int>()

    /**
     * Changes only loading. count is left untouched.
     */
    fun setLoading(isLoading: Boolean) {
        loading.a(isLoading)
    }
}
