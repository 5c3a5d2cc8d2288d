/*
 * Uses one three-sentence LrcModel and, for each case, a fresh SoloRerecordSelectorViewModel set
 * up with a pause time. Each case waits until both the display list and the highlight index have
 * been posted. The sentences run 1–4 s, 5–8 s and 10–13 s, so a pause can fall inside a sentence,
 * in a gap, before the first or after the last.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.app.Application
import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.produce.record.status.RecordMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * G1, re-record a section: after a pause the selector lists the sung lyric, marks the sentence at
 * the pause, and hands the sentence the user picks to the recorder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G1RerecordSelectorTest {

    private lateinit var lyric: LrcModel

    private fun sentence(start: Int, stop: Int, text: String) = LrcSentence().apply {
        this.start = start
        this.stop = stop
        this.fullText = text
    }

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        lyric = LrcModel().apply {
            sentences = mutableListOf(sentence(1000, 4000, "one"), sentence(5000, 8000, "two"), sentence(10000, 13000, "three"))
            start = 1000
            end = 13000
        }
    }

    /**
     * Idles the main looper every 5 ms for up to 5 s until done holds, then once more. A timeout
     * shows up as a null in the following asserts.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call creates a new selector in solo mode, so no case sees another's state.
     */
    private fun selectorAfterPauseAt(pauseMs: Long): SoloRerecordSelectorViewModel {
        val selector = SoloRerecordSelectorViewModel(RecordMode.SOLO)
        selector.setup(lyric, pauseMs)
        runUntil { selector.displayItemsLiveData.value != null && selector.highlightIndexLiveData.value != null }
        return selector
    }

    @Test
    fun listsTheLyricBetweenPaddingRows_andMarksTheSentenceAtThePause() {
        val selector = selectorAfterPauseAt(6000)
        val items = selector.displayItemsLiveData.value!!
        // 6 empty rows, the 3 sentences, 12 empty rows.
        assertEquals(21, items.size)
        assertEquals(listOf("one", "two", "three"), items.filterIsInstance<LrcSentence>().map { it.fullText })
        // Row 6 holds the first sentence object itself, right after the six empty rows.
        assertSame(lyric.sentences[0], items[6])
        // The highlight is a sentence index, not a row index: 6000 falls in two (5000–8000), which
        // is sentence 1 but row 7.
        assertEquals(1, selector.highlightIndexLiveData.value)
    }

    @Test
    fun pauseInTheGapBetweenSentences_marksTheEarlierOne() {
        // 9000 falls between two and three and marks two. 500 comes before the first sentence and
        // marks it, and 20000 is past the end and marks the last.
        assertEquals(1, selectorAfterPauseAt(9000).highlightIndexLiveData.value)
        assertEquals(0, selectorAfterPauseAt(500).highlightIndexLiveData.value)
        assertEquals(2, selectorAfterPauseAt(20000).highlightIndexLiveData.value)
    }

    @Test
    fun pickingASentence_handsItToTheRecorder_aPaddingRowClearsThePick() {
        val selector = selectorAfterPauseAt(11000)
        selector.highlightSentence(2)
        assertSame(lyric.sentences[2], selector.lrcLiveData.value)

        // An index of -1 clears the pick.
        selector.highlightSentence(-1)
        assertNull(selector.lrcLiveData.value)
    }
}
