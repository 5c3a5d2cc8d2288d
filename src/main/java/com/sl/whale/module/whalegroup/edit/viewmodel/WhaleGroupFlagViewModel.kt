/*
 * Holds a single observable Boolean flag that the group edit screens can share.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

class WhaleGroupFlagViewModel : KtxContext() {

    val flag: MutableLiveData<Boolean> = MutableLiveData()

}
