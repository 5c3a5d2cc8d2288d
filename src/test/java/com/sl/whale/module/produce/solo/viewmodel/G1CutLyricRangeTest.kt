package com.sl.whale.module.produce.solo.viewmodel

import android.app.Application
import com.selvanix.music.util.ContextUtil
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * G1 rules for the part that is sung: the hot clip from the song detail, a free cut between two
 * lyric sentences, and the times handed to the recorder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G1CutLyricRangeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var lrc: SoloRecordLrcViewModel

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        // Five sentences of 3 s each, starting at 1 s, 5 s, 10 s, 15 s and 20 s.
        val file = File(folder.root, "88.trc")
        file.writeText("""
            [ti:Cut song]
            [1000,3000]<0,3000,0>one
            [5000,3000]<0,3000,0>two
            [10000,3000]<0,3000,0>three
            [15000,3000]<0,3000,0>four
            [20000,3000]<0,3000,0>five
        """.trimIndent())
        lrc = SoloRecordLrcViewModel()
        lrc.loadLyric(file.absolutePath)
        assertEquals(5, lrc.sourceLyric.sentences.size)
    }

    private fun detail(duration: Long, hotStart: Long, hotEnd: Long) = KTVSongDetailResp().apply {
        id = 88
        this.duration = duration
        hotStartTime = hotStart
        hotEndTime = hotEnd
        lyricEndTime = 23f
    }

    @Test
    fun hotClip_singsTheHotPartOfTheSong() {
        lrc.setSongDetail(detail(30000, 5000, 13000))
        lrc.changeSingMode(2)

        assertEquals(5000L, lrc.getModeStartTime())
        assertEquals(13000L, lrc.getModeEndTime())
        // The shown length is the hot part's own length.
        assertEquals(8000L, lrc.playPosition.value)
        val sung = lrc.buildTrimmedLyric().sentences.map { it.start }
        assertEquals(listOf(5000, 10000), sung)
    }

    @Test
    fun freeCut_fromSecondToFourthSentence_isHandedToTheRecorder() {
        lrc.setSongDetail(detail(30000, 5000, 13000))
        lrc.setTrimRange(1, 3)

        assertEquals(3, lrc.currentSingMode)
        assertEquals(5000L, lrc.getModeStartTime())
        assertEquals(18000L, lrc.getModeEndTime())
        val params = lrc.buildTimeParams()
        assertEquals(3, params.singMode)
        assertEquals(5000L, params.cutStartTime)
        assertEquals(18000L, params.cutEndTime)
        // 13 s of cut plus a 2 s tail.
        assertEquals(15000L, params.duration)
        assertEquals(listOf(5000, 10000, 15000), lrc.buildTrimmedLyric().sentences.map { it.start })
    }

    @Test
    fun freeCut_endingPastTheSong_stopsShortOfItsEnd() {
        // The last sentence stops at 23 s but the song lasts 21 s.
        lrc.setSongDetail(detail(21000, 0, 0))
        lrc.setTrimRange(3, 4)

        assertEquals(15000L, lrc.getModeStartTime())
        assertEquals(20200L, lrc.buildTimeParams().cutEndTime)
    }

    @Test
    fun wholeSong_endsWhereTheLyricEnds() {
        lrc.setSongDetail(detail(30000, 5000, 13000))
        lrc.changeSingMode(1)

        assertEquals(0L, lrc.getModeStartTime())
        assertEquals(23000L, lrc.getModeEndTime())
        assertEquals(5, lrc.buildTrimmedLyric().sentences.size)
    }
}
