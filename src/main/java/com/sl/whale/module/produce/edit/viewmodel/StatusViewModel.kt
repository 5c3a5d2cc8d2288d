/*
 * Holds one Boolean status LiveData that screens can share.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

class StatusViewModel : KtxContext() {
    val status = MutableLiveData<Boolean>()

}
