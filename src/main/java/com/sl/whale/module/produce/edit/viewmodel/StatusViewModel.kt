package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.l
import com.selvanix.music.ktx.core.KtxContext

class StatusViewModel : KtxContext() {
    val status = l<Boolean>()

}
