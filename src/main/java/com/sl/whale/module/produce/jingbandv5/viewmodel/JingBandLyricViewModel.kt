/*
 * Moves through the stressed words of a lyric model while a take is recorded and turns wall-clock
 * time into recorded start and stop times for each sentence. setLrcModel resets the position and
 * numbers the stressed words in lyric order. Each advanceToNextWord call moves one stressed word
 * ahead and publishes it through currentWordLive, or publishes the sentence stop through
 * stopTimeLive. While setRecording(true) holds a timestamp, leaving a sentence appends a
 * JingBandLyricInfo for it. getLyricInfos closes the final sentence, and applyRecordedTimings
 * writes the recorded times back into the model.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.lyric.model.LrcWord
import com.sl.whale.module.produce.jingbandv5.model.JingBandLyricInfo
import com.selvanix.music.ktx.core.KtxViewModel

class JingBandLyricViewModel : KtxViewModel() {

    private var lrcModel: LrcModel? = null
    /**
     * Key into stressWords. advanceToNextWord increments it before the lookup, so the first call
     * after setLrcModel lands on key 1.
     */
    private var stressIndex = 0
    /**
     * Last wordIndex passed in. -1 means none yet, and a repeated position is rejected with -1.
     */
    private var selectedIndex = -1
    private var currentSentence: LrcSentence? = null

    val currentWordLive = MutableLiveData<LrcWord>()
    val stopTimeLive = MutableLiveData<Int>()

    /**
     * Wall-clock ms at which recording began. 0 means not recording, and then no segments are
     * recorded.
     */
    private var startTimeMillis = 0L
    /**
     * Start time for the next recorded segment. It begins at the first sentence's start and then
     * takes each segment's stop, so segments follow on without gaps.
     */
    private var lastEndTime = 0
    /**
     * Keys run 0..n-1 over the stressed words only, each paired with its sentence.
     */
    private val stressWords = HashMap<Int, Pair<LrcWord, LrcSentence>>()
    private val lyricInfos = ArrayList<JingBandLyricInfo>()

    fun setLrcModel(lrc: LrcModel?) {
        lrcModel = lrc
        buildStressIndex()
        currentWordLive.value = null
        stressIndex = 0
        selectedIndex = -1
        lrc?.sentences?.let {
            if (it.isNotEmpty()) {
                currentSentence = it[0]
                lastEndTime = it[0].start
            }
        }
        lyricInfos.clear()
    }

    private fun buildStressIndex() {
        val sentences = lrcModel?.sentences ?: return
        var index = 0
        for (sentence in sentences) {
            for (word in sentence.words) {
                if (word.isStress) {
                    stressWords[index] = Pair(word, sentence)
                    index++
                }
            }
        }
    }

    /**
     * 推进到下一个重音字。
     * @param wordIndex 调用方传入的位置
     * @return 该重音字的起始时间 ms，没有时返回当前句的结束时间；与上次传入的位置相同时返回 -1
     */
    fun advanceToNextWord(wordIndex: Int): Int {
        if (selectedIndex == wordIndex) return -1
        selectedIndex = wordIndex
        stressIndex++
        return highlightCurrentWord()
    }

    private fun highlightCurrentWord(): Int {
        // A key past the end gives a null word, so the else branch publishes the current
        // sentence's stop instead.
        val pair = stressWords[stressIndex]
        val word = pair?.first
        val sentence = pair?.second

        if (word != null && currentWordLive.value != word) {
            // 记录上一段歌词
            recordLyricSegment(sentence)
            // This must run after recordLyricSegment, which compares against the old
            // currentSentence and saves it.
            sentence?.let { currentSentence = it }
            currentWordLive.value = word
        } else {
            stopTimeLive.value = currentSentence?.stop ?: 0
        }
        return word?.start ?: (currentSentence?.stop ?: 0)
    }

    private fun recordLyricSegment(sentence: LrcSentence?) {
        if (startTimeMillis == 0L) return
        // Only a change of sentence closes a segment. Moving between stressed words of the same
        // sentence records nothing.
        if (currentSentence != sentence) {
            val elapsed = System.currentTimeMillis() - startTimeMillis
            // Maps elapsed recording time onto the lyric timeline from lrcModel.start. For
            // example, start 1000 with 2500 ms elapsed gives 3500.
            val stopTime = ((lrcModel?.start ?: 0) + elapsed).toInt()
            val info = JingBandLyricInfo(
                    currentSentence?.start,
                    lastEndTime,
                    stopTime
            )
            lyricInfos.add(info)
            lastEndTime = stopTime
        }
    }

    fun getPreviousWordStart(): Int {
        val idx = stressIndex - 1
        return when {
            // Before the first stressed word it falls back to the lyric start. Past the last one
            // it falls back to the current sentence's stop.
            idx < 0 -> lrcModel?.start ?: 0
            idx >= stressWords.size -> currentSentence?.stop ?: 0
            else -> stressWords[idx]?.first?.start ?: 0
        }
    }

    fun getCurrentWordStart(): Int {
        return when {
            stressIndex < 0 -> lrcModel?.start ?: 0
            stressIndex >= stressWords.size -> currentSentence?.stop ?: 0
            else -> stressWords[stressIndex]?.first?.start ?: 0
        }
    }

    fun getSecondWordStart(): Int {
        // -1 signals fewer than two stressed words.
        return if (stressWords.size <= 1) -1 else stressWords[1]?.first?.start ?: 0
    }

    fun isFinished(): Boolean = stressIndex >= stressWords.size

    fun getCurrentSentenceStop(): Int = currentSentence?.stop ?: -1

    fun setRecording(start: Boolean) {
        startTimeMillis = if (start) System.currentTimeMillis() else 0L
    }

    fun getLyricInfos(): ArrayList<JingBandLyricInfo> {
        if (currentSentence != null && lyricInfos.isNotEmpty()) {
            // Appends a segment for the final sentence only if it has none yet. Unlike
            // recordLyricSegment, the stop time counts from the sentence start, not the lyric
            // start.
            if (lyricInfos.last().originStartTime != currentSentence?.start) {
                val elapsed = System.currentTimeMillis() - startTimeMillis
                val stopTime = ((currentSentence?.start ?: 0) + elapsed).toInt()
                val info = JingBandLyricInfo(
                        currentSentence?.start,
                        lastEndTime,
                        stopTime
                )
                lyricInfos.add(info)
            }
        }
        return lyricInfos
    }

    fun applyRecordedTimings(): LrcModel? {
        val lrc = lrcModel ?: return null
        if (lyricInfos.isNotEmpty()) {
            for (original in lyricInfos) {
                for (sentence in lrc.sentences) {
                    // Sentences are matched by their original start time and rewritten in place.
                    if (sentence.start == original.originStartTime) {
                        sentence.start = original.startTime ?: 0
                        sentence.stop = original.stopTime ?: 0
                    }
                    val sb = StringBuilder()
                    for (word in sentence.words) {
                        // fullText is rebuilt for each sentence on every outer pass. It keeps
                        // unstressed words and stressed words with visible text, and drops blank
                        // stressed words.
                        if (!word.isStress || word.word.trim().isNotEmpty()) {
                            sb.append(word.word)
                        }
                    }
                    sentence.fullText = sb.toString()
                }
            }
            // The overall span runs from the first segment's start to the last segment's stop. For
            // example, 1000 and 9000 give a duration of 8000.
            lrc.start = lyricInfos[0].startTime ?: 0
            lrc.end = lyricInfos.last().stopTime ?: 0
            lrc.duration = lrc.end - lrc.start
        }
        return lrc
    }
}
