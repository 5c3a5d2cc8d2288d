/*
 * Turns an LrcModel into a padded row list for a lyric view and tracks the current sentence.
 * loadLyric builds the list off the main thread, with SPACE_COUNT blank rows before the sentences
 * and EMPTY_COUNT after, then posts it with the index for the playback position. Sentence indices
 * and row positions therefore differ by SPACE_COUNT, which selectSentence and
 * refreshCurrentSentence add back before reading lyricList.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.ktx.core.KtxContext

class SoloLyricViewModel(private val recordMode: RecordMode = RecordMode.SOLO): KtxContext() {
    val lyricItems: MutableLiveData<ArrayList<Any>> = MutableLiveData()
    val currentSentence: MutableLiveData<LrcSentence?> = MutableLiveData()
    val currentIndex: MutableLiveData<Int> = MutableLiveData()

    private var playbackPosition: Long = 0L

    private val lyricList = ArrayList<Any>()

    fun loadLyric(model: LrcModel?, playbackPosition: Long) {
        this.playbackPosition = playbackPosition
        runAsync {
            // With a null model the list is cleared but nothing is posted, so observers keep the
            // previous lyrics.
            lyricList.clear()
            model?.let {
                //留白
                for (i in 1..SPACE_COUNT) {
                    lyricList.add(Any())
                }
                for (item in it.sentences) {
                    lyricList.add(item)
                }
                //留白
                for (i in 1..EMPTY_COUNT) {
                    lyricList.add(Any())
                }
                lyricItems.postValue(lyricList)
                currentIndex.postValue(findSentenceIndex(it, playbackPosition.toInt()))
            }
            return@runAsync model
        }
    }

    /**
     * Returns -1 when there are no sentences, 0 at or before the model start, lastIndex at or
     * after the model end, and otherwise the sentence that contains the time.
     */
    private fun findSentenceIndex(lrcModel:LrcModel, timeOffset: Int): Int {
        if (lrcModel.sentences.isEmpty()) {
            return -1
        } else if (timeOffset <= lrcModel.start) {
            return 0
        } else if (timeOffset < lrcModel.end) {
            var lastLrcSentence: LrcSentence? = null
            for ((index, lrcSentence) in lrcModel.sentences.withIndex()) {
                if (timeOffset >= lrcSentence.start && timeOffset < lrcSentence.stop) {
                    if (lrcModel.sentences.size > (index + 1)) {
                        var nextLrcSentence = lrcModel.sentences[index + 1]
                        // When the next sentence overlaps this one and also contains the time, the
                        // later sentence wins. For example, sentences 0..5000 and 4000..8000 at
                        // time 4500 give index 1.
                        if (nextLrcSentence.start < lrcSentence.stop) {
                            if (timeOffset >= nextLrcSentence.start && timeOffset <= nextLrcSentence.stop) {
                                return index + 1
                            }
                        }
                    }
                    return index
                } else if (lastLrcSentence != null) {
                    if (timeOffset == lastLrcSentence.stop && timeOffset == lrcSentence.start) {
                        return index
                    } else if (timeOffset >= lastLrcSentence.start && timeOffset < lrcSentence.start) {
                        return index - 1
                    }
                }
                lastLrcSentence = lrcSentence
            }
            // Reached when no sentence matched inside the model's range.
            return 0
        }
        return lrcModel.sentences.lastIndex
    }

    fun selectSentence(position: Int) {
        // position is a sentence index. The list must hold at least one sentence and the shifted
        // row must exist; otherwise the selection is cleared.
        if (lyricList.size > (SPACE_COUNT + EMPTY_COUNT) && (position + SPACE_COUNT) < lyricList.size) {
            if (lyricList[(position + SPACE_COUNT)] is LrcSentence) {
                // setValue, unlike the postValue calls in loadLyric, must run on the main thread.
                currentSentence.setValue(lyricList[position + SPACE_COUNT] as LrcSentence)
                if (recordMode == RecordMode.DUET) {
                    UtTrackHelper.commitTrack("合唱页", "点击从这句重录")
                }
            } else {
                currentSentence.setValue(null)
            }
        } else {
            currentSentence.setValue(null)
        }
    }

    fun refreshCurrentSentence() {
        if (lyricList.size > (SPACE_COUNT + EMPTY_COUNT)) {
            // Uses the last posted index, or 0 if none has been posted, shifted past the leading
            // blank rows.
            val item = lyricList[(currentIndex.value ?: 0) + SPACE_COUNT] as LrcSentence
            currentSentence.setValue(item)
        } else {
            currentSentence.setValue(null)
        }
    }

    companion object {
        // Blank rows placed before and after the lyric sentences
        private const val SPACE_COUNT = 3
        private const val EMPTY_COUNT = 5
    }
}
