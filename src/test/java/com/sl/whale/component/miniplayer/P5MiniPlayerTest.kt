/*
 * Drives the shared MiniPlayerHolder singleton with start and stop calls and records each stop
 * callback as a (position, id) pair. Because every test uses the same holder, tearDown unregisters
 * the callback, stops playback and clears the start and complete callbacks, so nothing leaks into
 * the next test. The completion test pumps the main looper until the player reports the end of an
 * empty file.
 */
package com.sl.whale.component.miniplayer

import android.app.Application
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The feed's single mini player: one video at a time; switching videos stops the previous one and
 * tells the stop callbacks its id and resume position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P5MiniPlayerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Holds the stop reports in call order; onStop is one lambda instance, so register and
     * unregister both refer to the same object.
     */
    private val stops = ArrayList<Pair<Long, String>>()
    private val onStop: (Long, String) -> Unit = { time, id -> stops.add(time to id) }
    /**
     * A process-wide instance, which is why tearDown must undo every registration and playback.
     */
    private val player = MiniPlayerHolder.instance

    @After
    fun tearDown() {
        // The callback is unregistered before the stop, so the holder keeps no reference to this
        // test's list.
        player.unregisterStopCallback(onStop)
        player.stopPlayMiniVideo()
        player.onPlayStartCallback = null
        player.onPlayCompleteCallback = null
    }

    @Test
    fun switchingVideosStopsThePreviousOneWithItsPosition() {
        val a = tmp.newFile("a.mp4").path
        val b = tmp.newFile("b.mp4").path
        player.registerStopCallback(onStop)
        player.registerStopCallback(onStop) // registered once only

        // The 1200L given here is the position later reported for A when it is stopped.
        player.startPlayMiniVideo("A", a, 0, 1200L, null)
        assertTrue(player.isCurrentVideoPlaying("A"))
        // the same request again does not restart the video
        player.startPlayMiniVideo("A", a, 0, 1200L, null)
        // The repeated request for A did not stop A, so no stop was reported.
        assertTrue(stops.isEmpty())

        player.startPlayMiniVideo("B", b, 0, 0L, null)
        // Starting B stops A first and reports A's id with the 1200 it was started with.
        assertEquals(listOf(1200L to "A"), stops)
        assertTrue(player.isCurrentVideoPlaying("B"))
        assertFalse(player.isCurrentVideoPlaying("A"))

        player.stopPlayMiniVideo()
        // An explicit stop reports the current video B with the 0 it was started with.
        assertEquals(0L to "B", stops.last())
        assertFalse(player.isCurrentVideoPlaying("B"))
    }

    @Test
    fun emptyIdOrUrlIsIgnored() {
        player.registerStopCallback(onStop)
        // An empty id or a null URL starts nothing, so the later stop has nothing to report.
        player.startPlayMiniVideo("", "x.mp4", 0, 0L, null)
        player.startPlayMiniVideo("C", null, 0, 0L, null)
        assertFalse(player.isCurrentVideoPlaying("C"))
        player.stopPlayMiniVideo()
        assertTrue(stops.isEmpty())
    }

    @Test
    fun callbacksSetTheFeedsWayHearStartAndCompletion() {
        // an empty input has no length: the player starts and reaches its end at once
        val clip = tmp.newFile("d.mp4").path
        val events = ArrayList<String>()
        player.setOnPlayStartCallback { byUser, _ -> events.add("start:$byUser") }
        player.setOnPlayCompleteCallback { events.add("complete") }

        player.startPlayMiniVideo("D", clip, 0, 0L, null)
        // Polls for up to 5 s, sleeping and idling the main looper so callbacks posted by the
        // player run; it ends as soon as "complete" is recorded.
        val deadline = System.currentTimeMillis() + 5000
        while (!events.contains("complete") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // events.toString() is the failure message, so a failing run shows the whole recorded
        // sequence.
        assertTrue(events.toString(), events.first().startsWith("start:"))
        assertEquals("complete", events.last())
    }
}
