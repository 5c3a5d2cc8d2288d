package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.ktx.core.KtxContext

/**
 * The re-record selector of the solo and duet record screens: the lyric list with padding rows,
 * the sentence index the recording stopped at, and the sentence the user picked to sing again
 * from ([SoloLyricViewModel] does the work).
 */
class RerecordSelectorViewModel(recordMode: RecordMode = RecordMode.SOLO) : KtxContext() {

    private val lyric = SoloLyricViewModel(recordMode)

    val lyricItems: MutableLiveData<ArrayList<Any>>
        get() = lyric.lyricItems

    val currentSentence: MutableLiveData<LrcSentence?>
        get() = lyric.currentSentence

    val currentIndex: MutableLiveData<Int>
        get() = lyric.currentIndex

    fun loadLyric(model: LrcModel?, playbackPosition: Long) = lyric.loadLyric(model, playbackPosition)

    /** Opens the selector on [model], positioned at the sentence playing at [position] ms. */
    fun setup(model: LrcModel?, position: Long) {
        lyric.currentSentence.value = null
        lyric.loadLyric(model, position)
    }

    fun selectSentence(position: Int) = lyric.selectSentence(position)

    fun refreshCurrentSentence() = lyric.refreshCurrentSentence()

    fun selectedSentence(): MutableLiveData<LrcSentence?> = lyric.currentSentence

    /** Closes the selector without a choice. */
    fun dismiss() {
        lyric.currentSentence.value = null
    }
}
