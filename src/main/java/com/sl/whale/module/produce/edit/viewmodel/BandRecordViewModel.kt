package com.sl.whale.module.produce.edit.viewmodel

import android.arch.lifecycle.l
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.model.BandAbsRecordModel
import com.selvanix.music.ktx.core.KtxContext

class BandRecordViewModel : KtxContext() {
    var bandRecord = l<BandAbsRecordModel>()
        private set

    var dreamBoardAction = l<DreamBoardActionDataModel>()
        private set
    var doubleBoardAction = l<DoubleBoardActionDataModel>()
        private set

    private var loading = false
    fun loadBandRecord(path: String) {
        JingBandDataStore.loadBandData(path) {
            if (!loading) {
                loading = true
                val model = GsonHelper.fromJsonOrNull(it, BandAbsRecordModel::class.java)
                model?.let {
                    bandRecord.a(it)
                }
            }
        }
    }

    fun loadDreamBoardAction(path: String) {
        runAsync {
            JingBandDataStore.loadDreamBoardModel(path)?.let {
                dreamBoardAction.a(it)
            }
        }
    }

    fun loadDoubleBoardAction(path: String) {
        runAsync {
            JingBandDataStore.loadDoubleBoardModel(path)?.let {
                doubleBoardAction.a(it)
            }
        }
    }
}
