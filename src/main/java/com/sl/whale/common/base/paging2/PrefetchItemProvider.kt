package com.sl.whale.common.base.paging2

import com.selvanix.music.uikit.lego.LegoAdapter

class PrefetchItemProvider(private var preDataFetch: ((Int, Int) -> Unit)? = null) : LegoAdapter() {

    fun setPreDataFetch(preDataFetch: ((Int, Int) -> Unit)?) {
        this.preDataFetch = preDataFetch
    }

    /**
     * Every lookup reports the position and the size of the data list, so the caller can fetch ahead;
     * positions past the end yield null.
     */
    override fun getRealItem(position: Int): Any? {
        preDataFetch?.let {
            it.invoke(position, dataList.size)
        }
        return if (position < dataList.size) dataList[position] else null
    }
}
