package com.sl.whale.module.produce.jingbandv6.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

/**
 * The slide-in selector of the V6 band page: the list it shows (instruments, pats or play
 * paths), the item picked (index, item) and the events that hide it.
 */
class JingBandV6SelectorViewModel : KtxContext() {

    private val dataListLiveData = MutableLiveData<List<Any?>>()

    private val selectLiveData = MutableLiveData<Pair<Int, Any?>>()

    private val hideLiveData = MutableLiveData<Boolean>()

    private val refreshLiveData = MutableLiveData<Boolean>()

    private val showPathLiveData = MutableLiveData<Boolean>()

    /** Shows the selector with this list; a null list keeps it closed. */
    fun showSelector(list: List<Any?>?) {
        list?.let { dataListLiveData.value = it }
    }

    fun setPatList(list: List<Any?>) = showSelector(list)

    fun selectItem(index: Int, data: Any?) {
        selectLiveData.value = Pair(index, data)
    }

    fun instruments() = dataListLiveData

    fun getDataListLiveData() = dataListLiveData

    fun getPatListLiveData() = dataListLiveData

    fun getSelectLiveData() = selectLiveData

    fun getSelectedLiveData() = selectLiveData

    /** Set to true to close the list; the page under it slides back on the same event. */
    fun hideEvent() = hideLiveData

    fun getCloseSelectorLiveData() = hideLiveData

    fun getSelectorDismissLiveData() = hideLiveData

    fun refreshEvent() = refreshLiveData

    fun getShowPathLiveData() = showPathLiveData
}
