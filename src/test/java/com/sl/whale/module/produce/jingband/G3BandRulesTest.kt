/*
 * Checks four band-page rules with Robolectric, each test building its own inputs. A board of
 * played pads goes through JingBandDataStore.saveDreamBoardModel and back through
 * loadDreamBoardModel. A null board or an unparsable file yields nothing. JingBandHotViewModel
 * picks start and end times from a song detail, and ChordButtonParam splits one height between two
 * buttons. The save test has to wait for the written file before loading it, which waitForFile
 * does.
 */
package com.sl.whale.module.produce.jingband

import android.app.Application
import com.selvanix.music.util.ContextUtil
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonParam
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDataModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.viewmodel.JingBandHotViewModel
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * G3 (jing band): rules the band page rests on — the pads played over a song are kept as board
 * tracks that are saved and read back for the edit step, the band plays the song's hot segment,
 * and the two chord buttons split the board's height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G3BandRulesTest {

    @Before
    fun setUp() {
        // Runs before every test, so ContextUtil holds the Robolectric application before any
        // store or view model is called.
        ContextUtil.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Polls every 20 ms for up to 5 s until the file exists and is not empty, then returns it
     * either way. The caller's assertion catches a timeout, and the wait lets the test pass
     * whether the write ends before or after the path comes back.
     */
    private fun waitForFile(path: String): File {
        val file = File(path)
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && !(file.exists() && file.length() > 0)) {
            Thread.sleep(20)
        }
        return file
    }

    @Test
    fun G3_playedPadsAreSavedAndReadBackForEdit() {
        val played = DreamBoardActionDataModel()
        played.timeOffsetMS = 1500
        played.addActionData(DreamBoardDataModel.create(0.25f, 0.5f, 2000))
        played.addActionData(DreamBoardDataModel.create(0.75f, 0.1f, 2600))

        val path = JingBandDataStore.saveDreamBoardModel(played)
        assertTrue(path.isNotEmpty())
        assertTrue(waitForFile(path).exists())

        val loaded = JingBandDataStore.loadDreamBoardModel(path)
        assertNotNull(loaded)
        assertEquals(1500, loaded!!.timeOffsetMS)
        assertEquals(2, loaded.tracks.size)
        assertEquals(0.25f, loaded.tracks[0].getPrecisionX(), 0.0001f)
        assertEquals(0.5f, loaded.tracks[0].getPrecisionY(), 0.0001f)
        // The second track still reports the 2600 given to create, so track times are not shifted
        // by the 1500 offset.
        assertEquals(2600, loaded.tracks[1].getTime())
    }

    @Test
    fun nothingIsSavedWithoutABoard_andABrokenFileIsDropped() {
        // A null board gives an empty path, which the first test's isNotEmpty check tells apart
        // from a saved board.
        assertEquals("", JingBandDataStore.saveDreamBoardModel(null))

        val broken = File(RuntimeEnvironment.getApplication().cacheDir, "broken.jb")
        broken.writeText("{not json")
        assertNull(JingBandDataStore.loadDreamBoardModel(broken.absolutePath))
        // A file that fails to load is deleted, so a second load of the same path also gives null.
        assertFalse(broken.exists())
        assertNull(JingBandDataStore.loadDreamBoardModel(broken.absolutePath))
    }

    @Test
    fun bandPlaysTheHotSegment_endClampedToTheSong() {
        val detail = KTVSongDetailResp()
        detail.duration = 180000L
        detail.whaleBandStartTime = 30000L
        detail.whaleBandEndTime = 200000L
        val vm = JingBandHotViewModel()
        // The detail is changed in place further down, and the later asserts expect the view model
        // to reflect that.
        vm.setSongDetail(detail)

        assertTrue(vm.hasHotSegment())
        assertEquals(30000L, vm.resolveStartTime(0))
        // The end of 200000 is past the 180000 song, so it is clamped to the duration. The hot
        // duration is asserted as 200000 − 30000 = 170000, from the unclamped end.
        assertEquals(180000L, vm.resolveEndTime(0))
        assertEquals(170000L, vm.getHotDuration())

        // No hot segment: the band plays to the end of the song.
        detail.whaleBandEndTime = 0L
        // An end time of 0 counts as no hot segment.
        assertFalse(vm.hasHotSegment())
        assertEquals(180000L, vm.resolveEndTime(0))
    }

    @Test
    fun chordButtonsSplitTheBoardHeight() {
        // The height 80 is split in half, so each button is 40 high. The top button starts at the
        // given 100 and the bottom one at 100 + 40 = 140, and the width 60 passes through.
        val top = ChordButtonParam.createTop(10f, 100f, 60f, 80)
        val bottom = ChordButtonParam.createBottom(10f, 100f, 60f, 80)
        assertEquals(100f, top.y, 0f)
        assertEquals(40f, top.height, 0f)
        assertEquals(140f, bottom.y, 0f)
        assertEquals(40f, bottom.height, 0f)
        assertEquals(60f, bottom.width, 0f)
    }
}
