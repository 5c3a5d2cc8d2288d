/*
 * Keeps the lyric list for the recording screen. updateLyric clears displayItems on a background
 * thread and, when a lyric is given, refills it with six placeholder objects, every sentence, then
 * twelve placeholders. It posts that list and the index of the sentence holding the pause time.
 * highlightSentence maps a sentence index back into the padded list, offset by six, to publish the
 * chosen sentence. setPhase, isInPhaseThree and reset track a phase value next to that selection.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData

import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.ktx.core.BaseViewModel

import java.util.ArrayList

class RecordLyricViewModel(private val recordMode: RecordMode = RecordMode.SOLO) : BaseViewModel() {

    /**
     * Posts the same displayItems instance each time; a later updateLyric clears and refills that
     * list.
     */
    val displayItemsLiveData = MutableLiveData<ArrayList<Any>>()
    val currentSentenceLiveData = MutableLiveData<LrcSentence>()
    val highlightIndexLiveData = MutableLiveData<Int>()

    private val displayItems: ArrayList<Any> = arrayListOf()
    private var phase: Int? = null

    /**
     * With a null lyric, displayItems is emptied but neither LiveData gets a new value.
     */
    fun updateLyric(lyric: LrcModel?,pauseTime : Long) {
        this.pauseTime = pauseTime
        runAsync {
            displayItems.clear()
            lyric?.also { lyricModel ->
                repeat(6) {
                    displayItems.add(Any())
                }
                lyricModel.sentences.forEach { sentence ->
                    displayItems.add(sentence)
                }
                repeat(12) {
                    displayItems.add(Any())
                }
                displayItemsLiveData.postValue(displayItems)
                // The posted value is an index into lyricModel.sentences, not a display position;
                // it is -1 when the lyric has no sentences.
                val position = findSentenceIndex(lyricModel, pauseTime.toInt())
                highlightIndexLiveData.postValue(position)
            }
        }
    }

    /**
     * Clamps to 0 at or before lrcModel.start and to the last index at or after lrcModel.end.
     * Otherwise it scans the sentences and falls back to 0 when none matches.
     */
    private fun findSentenceIndex(lrcModel: LrcModel, position: Int): Int {
        val sentences = lrcModel.sentences
        if (sentences.isEmpty()) {
            return -1
        }
        return when {
            position <= lrcModel.start -> 0
            position >= lrcModel.end -> sentences.lastIndex
            else -> {
                var lastSentence: LrcSentence? = null
                for (index in sentences.indices) {
                    val sentence = sentences[index]
                    val stop = sentence.stop
                    val start = sentence.start
                    when {
                        // If the next sentence overlaps this one and also holds the position, the
                        // later one wins. For example, with 1000–3000 and 2500–4000 at 2800, it
                        // returns 1.
                        position >= start && position < stop -> {
                            if (sentences.size > (index + 1)) {
                                val nextSentence = sentences[index + 1]
                                if (nextSentence.start < sentence.stop && position >= nextSentence.start && position <= nextSentence.stop) {
                                    return index + 1
                                }
                            }
                            return index
                        }
                        // A position in the gap after an earlier sentence maps to the sentence
                        // before the gap. With 1000–2000 and 2500–3000 at 2200, index 1 sees 2200
                        // in [1000, 2500) and returns 0.
                        lastSentence != null -> {
                            return when {
                                position == lastSentence.stop && position == sentence.start -> {
                                    index
                                }
                                position >= lastSentence.start && position < sentence.start -> {
                                    index - 1
                                }
                                else -> {
                                    lastSentence = sentence
                                    continue
                                }
                            }
                        }
                        else -> {
                            lastSentence = sentence
                        }
                    }
                }
                0
            }
        }
    }

    /**
     * Needs more than 18 items, so at least one sentence is loaded. A placeholder or an
     * out-of-range index clears the selection. setValue means callers must be on the main thread.
     */
    fun highlightSentence(index: Int) {
        val finalIndex = index + 6
        if (displayItems.size > 18 && displayItems.size > finalIndex) {
            val item = displayItems[finalIndex]
            if (item is LrcSentence) {
                currentSentenceLiveData.setValue(item)
                if (recordMode == RecordMode.DUET) {
                    UtTrackHelper.commitTrack("合唱页", "点击从这句重录")
                }
            } else {
                currentSentenceLiveData.setValue(null)
            }
        } else {
            currentSentenceLiveData.setValue(null)
        }
    }

    private var pauseTime : Long = 0
    fun setPhase(@RecordPhaseType phase: Int) {
        this.phase = phase
    }
    /**
     * False before setPhase and after reset, because phase is then null.
     */
    fun isInPhaseThree(): Boolean {
        return this.phase != null && this.phase == 3
    }

    /**
     * Drops the selection and phase but leaves the display list as it is.
     */
    fun reset() {
        currentSentenceLiveData.setValue(null)
        this.phase = null
    }

    companion object
}
