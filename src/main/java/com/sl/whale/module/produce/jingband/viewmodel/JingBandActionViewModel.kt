package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

/**
 * The panel state a jing band screen shares between its fragments. Panel levels: 1 asks to
 * exit, 2 closes the tune panel, 3 opens it, JingActionMode.LEVEL_LANDSCAPE_RECORD opens the
 * landscape board.
 */
class JingBandActionViewModel : KtxContext() {
    val showTunePanel = MutableLiveData<Boolean>()

    val panelLevel = MutableLiveData<Int>()

    var params: Params? = null
        private set

    fun setParams(params: Params) {
        this.params = params
    }

    fun setShowTunePanel(visible: Boolean) {
        showTunePanel.value = visible
    }

    fun isShowTunePanel() = showTunePanel.value ?: false

    /** May be called from any thread. */
    fun setPanelLevel(level: Int) {
        panelLevel.postValue(level)
    }

    /** Main thread: observers see the new level at once; the same level is not sent twice. */
    fun changePanelLevel(level: Int) {
        if (panelLevel.value != level) {
            panelLevel.value = level
        }
    }
}
