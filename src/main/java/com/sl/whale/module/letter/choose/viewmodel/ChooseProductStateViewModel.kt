package com.sl.whale.module.letter.choose.viewmodel

import android.arch.lifecycle.l
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.module.letter.choose.model.SelectedMediaData

abstract class ChooseProductStateViewModel : BasePrefetchDataHelper<String>() {

    private val selectedWorks = arrayListOf<SelectedMediaData>()

    /**
     * 数量
     */
    private val totalCount = 1

    private val countLive = l<Int>()

    private val emptyLive = l<Boolean>()

    /**
     * Returns the live list itself, not a copy.
     */
    fun getSelectedWorks() = selectedWorks

    private fun getSelectedCount() = selectedWorks.size

    fun getCountLive() = countLive

    fun getEmptyLive() = emptyLive

    fun hasMoreWorks() = totalCount > getSelectedCount()

    fun addSelected(data: SelectedMediaData) {
        selectedWorks.add(data)
        emptyLive.b(false)
    }

    /**
     * An unknown id leaves the list unchanged. emptyLive is set to true only when the list ends up
     * empty.
     */
    fun removeSelected(id: Long) {
        selectedWorks.find { it.id == id }?.let {
            selectedWorks.remove(it)
        }

        if (selectedWorks.isEmpty()) {
            emptyLive.b(true)
        }
    }

    fun isSelectionEmpty() = selectedWorks.size <= 0

}
