package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.ktx.core.KtxContext

/**
 * The solo screen's re-record selector: the lyric list with its padding rows, the highlighted
 * sentence, the record phase and, in [lrcLiveData], the sentence the user chose to sing again
 * from ([RecordLyricViewModel] keeps the list).
 */
class SoloRerecordSelectorViewModel(recordMode: RecordMode = RecordMode.SOLO) : KtxContext() {

    private val lyric = RecordLyricViewModel(recordMode)

    val displayItemsLiveData: MutableLiveData<ArrayList<Any>>
        get() = lyric.displayItemsLiveData

    val highlightIndexLiveData: MutableLiveData<Int>
        get() = lyric.highlightIndexLiveData

    /** The sentence picked in the selector (null when the selection was cleared). */
    val lrcLiveData: MutableLiveData<LrcSentence>
        get() = lyric.currentSentenceLiveData

    /** Fills the selector with [lyric]'s sentences, highlighting the one at [pauseTime] ms. */
    fun setup(lyric: LrcModel?, pauseTime: Long) = this.lyric.updateLyric(lyric, pauseTime)

    fun highlightSentence(index: Int) = lyric.highlightSentence(index)

    fun setPhase(@RecordPhaseType phase: Int) = lyric.setPhase(phase)

    fun isInPhaseThree(): Boolean = lyric.isInPhaseThree()

    fun reset() = lyric.reset()
}
