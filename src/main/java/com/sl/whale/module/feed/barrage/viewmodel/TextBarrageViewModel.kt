/*
 * Tracks which text barrages the player shows and publishes them through LiveData. Each
 * onTextBarrageChange call compares the new list with the previous one, sorting barrages into
 * shown and removed. Newly shown barrages are added to a running comment list that only
 * clearCommentBarrages empties. When playback reaches END the previous list is cleared, so the
 * next change finds no removals.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.BarrageTextLayout
import com.sl.whale.module.feed.barrage.model.TextBarrage

class TextBarrageViewModel : BarragePlayerViewModel() {

    /**
     * A copy of the last list passed to onTextBarrageChange, used to find barrages that dropped
     * out.
     */
    private val previousBarrages = ArrayList<TextBarrage>()
    private val shownBarrages = ArrayList<TextBarrage>()
    /**
     * Every barrage shown since the last clearCommentBarrages, without duplicates by equals. It is
     * kept across calls and drives commentBarrageCount.
     */
    private val commentBarrages = ArrayList<TextBarrage>()
    private val removedBarrages = ArrayList<TextBarrage>()

    val visibleBarrages = MutableLiveData<List<TextBarrage>>()
    val barrageList = MutableLiveData<List<TextBarrage>>()
    val preVoiceBarrage = MutableLiveData<BarrageTextLayout>()
    // false hides the text barrages, any other value shows them
    val textBarrageVisibility = MutableLiveData<Boolean>()

    // A first entry with comment id -1001 is not counted.
    val commentBarrageCount: Int
        get() {
            var count = 0
            if (commentBarrages.size > 0) {
                // Examples: [-1001, a, b] counts 2 and [a, b] counts 2. A -1001 entry anywhere but
                // first is counted.
                count = if (commentBarrages[0].mCommentId == (-1001).toLong()) {
                    commentBarrages.size - 1
                } else {
                    commentBarrages.size
                }
            }
            return count
        }

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        super.onBarrageStatusChange(barrageState)

        if (barrageState.playStatus == BarrageState.PlayStatus.END) {
            previousBarrages.clear()
        }
    }

    override fun onTextBarrageChange(textBarrages: List<TextBarrage>) {
        shownBarrages.clear()
        removedBarrages.clear()
        for (barrage in previousBarrages) {
            // contains uses equals, so a barrage counts as gone only if no equal barrage is in the
            // new list.
            if (!textBarrages.contains(barrage)) {
                removedBarrages.add(barrage)
            }
        }

        textBarrages.forEach {
            if (it.isShown) {
                shownBarrages.add(it)
                if (!commentBarrages.contains(it)) {
                    commentBarrages.add(it)
                }
            }
            // A barrage that is still in the list but no longer shown also counts as removed.
            if (previousBarrages.indexOf(it) != -1 && !it.isShown) {
                removedBarrages.add(it)
            }
        }

        // visibleBarrages keeps its old value when nothing is shown. Otherwise it receives the
        // shownBarrages list itself, which the next call clears and refills.
        if (shownBarrages.size > 0) {
            visibleBarrages.setValue(shownBarrages)
        }
        // The elements are copied into the snapshot, so later changes to the caller's list do not
        // alter it.
        previousBarrages.clear()
        previousBarrages.addAll(textBarrages)
    }

    override fun onPreVoiceBarrageChange(preBarrage: BarrageTextLayout) {
        preVoiceBarrage.setValue(preBarrage)
    }

    fun clearCommentBarrages() {
        commentBarrages.clear()
    }
}
