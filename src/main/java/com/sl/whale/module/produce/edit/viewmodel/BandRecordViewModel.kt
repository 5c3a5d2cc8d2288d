/*
 * Loads band recording data for the edit screen into three LiveData fields, each filled from
 * JingBandDataStore by path. A null result posts nothing, so observers get no update.
 */
package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.model.BandAbsRecordModel
import com.selvanix.music.ktx.core.KtxContext

class BandRecordViewModel : KtxContext() {
    /**
     * The getter is public and the setter private, so outside code can observe the LiveData but
     * not replace it.
     */
    var bandRecord = MutableLiveData<BandAbsRecordModel>()
        private set

    var dreamBoardAction = MutableLiveData<DreamBoardActionDataModel>()
        private set
    var doubleBoardAction = MutableLiveData<DoubleBoardActionDataModel>()
        private set

    private var loading = false
    fun loadBandRecord(path: String) {
        JingBandDataStore.loadBandData(path) {
            // The flag is set on the first callback and never reset here, so later results
            // reaching this view model are ignored.
            if (!loading) {
                loading = true
                // JSON that cannot be parsed gives null, and nothing is posted.
                val model = GsonHelper.fromJsonOrNull(it, BandAbsRecordModel::class.java)
                model?.let {
                    bandRecord.postValue(it)
                }
            }
        }
    }

    fun loadDreamBoardAction(path: String) {
        // Runs inside runAsync, so postValue is used, since it may be called from any thread.
        runAsync {
            JingBandDataStore.loadDreamBoardModel(path)?.let {
                dreamBoardAction.postValue(it)
            }
        }
    }

    fun loadDoubleBoardAction(path: String) {
        runAsync {
            JingBandDataStore.loadDoubleBoardModel(path)?.let {
                doubleBoardAction.postValue(it)
            }
        }
    }
}
