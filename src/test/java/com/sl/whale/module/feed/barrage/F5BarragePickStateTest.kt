package com.sl.whale.module.feed.barrage

import com.sl.whale.module.feed.barrage.model.BarrageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * F5 (pick barrages): the pick state a voice barrage carries. Picking puts it on a track, a preview
 * plays on track 5 without counting as picked, giving it back clears track and skin; a copy keeps
 * its own drift-bottle count.
 */
class F5BarragePickStateTest {

    @Test
    fun pickPutsTheBarrageOnItsTrack() {
        val info = BarrageInfo()
        assertFalse(info.isPicked())

        info.pick(3)

        assertTrue(info.isPicked())
        assertEquals(3, info.pathIndex)
        assertEquals(BarrageInfo.BARRAGE_TYPE_PICK, info.pickType)
    }

    @Test
    fun previewPlaysOnTheFifthTrackWithoutBeingPicked() {
        val info = BarrageInfo()

        info.preview()

        assertFalse(info.isPicked())
        assertEquals(BarrageInfo.PREVIEW_PATH_INDEX, info.pathIndex)
    }

    @Test
    fun unPickClearsTrackAndSkin() {
        val info = BarrageInfo().apply {
            skinId = 8
            autoPlay = 1
            pick(2)
        }

        info.unPick()

        assertFalse(info.isPicked())
        assertEquals(0, info.pathIndex)
        assertEquals(0, info.skinId)
        assertEquals(0, info.autoPlay)
    }

    @Test
    fun aCopyKeepsItsOwnBottleCount() {
        val info = BarrageInfo().apply { pick(1) }

        val copy = info.clone()
        copy.barrageBottleCount?.remainCount = 0
        copy.unPick()

        assertTrue(info.isPicked())
        assertNotSame(info.barrageBottleCount, copy.barrageBottleCount)
        assertEquals(3, info.barrageBottleCount?.getRemainCountOrDefault())
    }
}
