/*
 * Holds the picked works and exposes LiveData for the total work count and for whether the pick
 * list is empty. With a limit of one, any single pick fills the list.
 */
package com.sl.whale.module.letter.choose.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.module.letter.choose.model.SelectedMediaData

abstract class ChooseProductStateViewModel : BasePrefetchDataHelper<String>() {

    private val selectedWorks = arrayListOf<SelectedMediaData>()

    /**
     * 数量
     */
    private val totalCount = 1

    private val countLive = MutableLiveData<Int>()

    private val emptyLive = MutableLiveData<Boolean>()

    fun getSelectedWorks() = selectedWorks

    private fun getSelectedCount() = selectedWorks.size

    fun getCountLive() = countLive

    fun getEmptyLive() = emptyLive

    /**
     * Because totalCount is fixed at 1, this is true only while nothing is picked: 1 > 0 is true
     * and 1 > 1 is false.
     */
    fun hasMoreWorks() = totalCount > getSelectedCount()

    fun addSelected(data: SelectedMediaData) {
        selectedWorks.add(data)
        emptyLive.setValue(false)
    }

    /**
     * An unknown id leaves the list unchanged, and emptyLive turns true only when the list ends up
     * empty; setValue must be called on the main thread.
     */
    fun removeSelected(id: Long) {
        selectedWorks.find { it.id == id }?.let {
            selectedWorks.remove(it)
        }

        if (selectedWorks.isEmpty()) {
            emptyLive.setValue(true)
        }
    }

    fun isSelectionEmpty() = selectedWorks.size <= 0

}
