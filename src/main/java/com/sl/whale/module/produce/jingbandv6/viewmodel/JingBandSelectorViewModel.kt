/*
 * Holds LiveData for a selector: the item list, events as (id, payload) pairs, and enabled and
 * shown flags. Both post methods use postValue, so they may run off the main thread, and rapid
 * posts can collapse to the last value.
 */
package com.sl.whale.module.produce.jingbandv6.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

class JingBandSelectorViewModel : KtxContext() {

    val eventLiveData = MutableLiveData<Pair<Int, Any?>>()

    val listLiveData = MutableLiveData<List<Any>>()

    //是否开启
    val enabledLiveData = MutableLiveData<Boolean>()

    /**
     * 是否显示布板
     */
    val showLiveData = MutableLiveData<Boolean>()


    fun postList(list: List<Any>?) {
        // A null list is ignored and the previous list stays.
        list?.let { listLiveData.postValue(it) }
    }

    fun postEvent(eventId: Int, data: Any?) {
        eventLiveData.postValue(Pair(eventId, data))
    }

    companion object {

    }
}
