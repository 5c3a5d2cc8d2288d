package com.sl.whale.module.produce

import android.arch.lifecycle.Observer
import android.os.Looper
import com.sl.whale.module.letter.chat.event.WhaleChatBarragePlayEvent
import com.sl.whale.module.letter.chat.viewmodel.WhaleChatMediaControlViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordStateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The obfuscated LiveData writes of the first commit: `a(x)` is postValue (reached from worker
 * threads), `b(x)` is setValue (read back at once on the main thread).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveDataMappingTest {

    private fun idleMainUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun workerThreadPostReachesTheObserverOnTheMainThread() {
        val url = "/sdcard/barrage_voice.m4a"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10000, 0))
        val vm = WhaleChatMediaControlViewModel()
        val events = ArrayList<WhaleChatBarragePlayEvent>()
        val threads = HashSet<Thread>()
        vm.playEvents.observeForever(Observer {
            events.add(it!!)
            threads.add(Thread.currentThread())
        })

        // play() posts the previous item's stop event, then the player prepares and starts.
        vm.play(7L, url)
        idleMainUntil { events.any { it.playState == 1 } }
        assertEquals(2, events[0].playState)
        assertEquals(0L, events[0].playingUniqueKey)
        assertEquals(1, events.last().playState)
        assertEquals(7L, events.last().playingUniqueKey)
        assertEquals(url, events.last().audioUrl)

        // pause() runs on the player's HandlerThread, whose onPause posts the stop event from there.
        vm.pause()
        idleMainUntil { events.size == 3 }
        assertEquals(3, events.size)
        assertEquals(2, events.last().playState)
        assertEquals(7L, events.last().playingUniqueKey)
        assertEquals(setOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun mainThreadSetIsSeenAtOnceAndPostOnlyAfterTheLooperRuns() {
        val vm = SoloRecordStateViewModel()
        val finished = ArrayList<Boolean?>()
        vm.finished.observeForever(Observer { finished.add(it) })

        // setValue: delivered synchronously, before the main looper runs anything.
        vm.markFinished()
        assertEquals(listOf<Boolean?>(true), finished)
        vm.clearFinished()
        assertEquals(listOf<Boolean?>(true, null), finished)

        // postValue: nothing until the main looper runs the posted task.
        val recording = ArrayList<Boolean?>()
        vm.recording.observeForever(Observer { recording.add(it) })
        vm.startRecording()
        assertTrue(recording.isEmpty())
        assertFalse(vm.isRecording())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Boolean?>(true), recording)
        assertTrue(vm.isRecording())
        assertNull(vm.finished.value)
    }
}
