/*
 * Gives the group chat list adapter extra operations over the `dataList` it inherits from
 * `LegoAdapter`. It can refresh one visible card in place, walk the items with an early exit, find
 * the audio message to auto-play after a given one, and tell whether the list holds no real
 * messages. The only state it adds is a `RecyclerView` reference. `setRecyclerView` must supply it
 * before `updateDynamicDataAt` can reach any holder.
 */
package com.sl.whale.module.whalegroup.chat.component.viewholder

import android.support.v7.widget.RecyclerView
import com.sl.whale.module.whalegroup.chat.ui.viewholder.CardDynamicUpdateInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.IWhaleGroupAutoPlayAudioBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatPlaceHolderBean
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.holder.LegoRecyclerViewHolder
import com.selvanix.music.util.logtrack.LogTrack

class WhaleGroupChatAdapter : LegoAdapter() {

    /**
     * Stays null until `setRecyclerView` is called, and `updateDynamicDataAt` does nothing while
     * it is null.
     */
    private var recyclerView: RecyclerView? = null

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    /**
     * Only reaches a card whose holder is currently laid out. An off-screen position yields no
     * holder, so nothing updates. The inner Lego holder must also implement
     * `CardDynamicUpdateInterface`.
     */
    fun updateDynamicDataAt(position: Int) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position)
        (holder as? LegoRecyclerViewHolder)?.getLegoViewHolder()?.let {
            if (it is CardDynamicUpdateInterface) {
                it.updateDynamicData()
            }
        }
    }

    /**
     * `forEachIndexed` is inline, so the `return` leaves `forEachUntil` itself. If `func` returns
     * true at index 2, indices 3 and later are never visited.
     */
    fun forEachUntil(func: (item: Any, index: Int) -> Boolean) {
        dataList.forEachIndexed { index, item ->
            if (func.invoke(item, index)) {
                return
            }
        }
    }

    /**
     * Looks at index minus one: if the bean is at index 5, only index 4 is checked, and no further
     * items are searched. That item is returned only if it is an audio bean that has not played
     * and does not ignore auto-play. A bean that is not found, or is at index 0, gives null.
     */
    fun findNextAutoPlayAudio(audioBean: IWhaleGroupAutoPlayAudioBean?): IWhaleGroupAutoPlayAudioBean? {
        val index = dataList.indexOfFirst { it == audioBean }
        if (index == -1) {
            return null
        }
        val nextIndex = index - 1
        if (nextIndex < 0) {
            return null
        }
        val nextItem = dataList[nextIndex]
        if (nextItem is IWhaleGroupAutoPlayAudioBean && nextItem.hasPlayedAlready().not() && nextItem.ignoreAutoPlay().not()) {
            LogTrack.log("WhaleGroupListAdapter", "findNextAutoPlayAudioItem audioBean=$nextItem")
            return nextItem
        }
        return null
    }

    /**
     * True for an empty list or a list holding exactly one placeholder; a placeholder next to any
     * other item gives false.
     */
    fun isEmptyOrPlaceholder(): Boolean {
        val size = dataList.size
        return (size == 0) || (size == 1 && dataList[0] is WhaleGroupChatPlaceHolderBean)
    }


}
