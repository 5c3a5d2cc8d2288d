/*
 * Holds the tune panel's visibility and level as LiveData.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class TunePanelViewModel : KtxContext() {
    val mIsShowTunePanelData = MutableLiveData<Boolean>()

    fun setParams(params: Params) {

    }

    fun setShowTunePanel(visible: Boolean) {
        // setValue must be called on the main thread. postValue in setPanelLevel can be called
        // from any thread and delivers the value later.
        mIsShowTunePanelData.setValue(visible)
    }

    /**
     * Returns false until a visibility has been set.
     */
    fun isShowTunePanel() = mIsShowTunePanelData.value ?: false

    val panelLevel = MutableLiveData<Int>()

    fun setPanelLevel(level: Int) {
        panelLevel.postValue(level)
    }
}
