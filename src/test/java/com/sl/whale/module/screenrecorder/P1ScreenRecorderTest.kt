/*
 * Registers an AVC encoder with ShadowMediaCodec and checks the MediaFormat that an EncoderConfig
 * of 320 by 240 yields. It then starts a ScreenRecorder writing to a temporary file and stops it
 * twice. Latches turn the recorder's callbacks, which may come from another thread, into waits of
 * at most five seconds. A counter records how many times onStop came.
 */
package com.sl.whale.module.screenrecorder

import android.app.Application
import android.media.MediaFormat
import com.sl.whale.module.screenrecorder.lib.EncoderConfig
import com.sl.whale.module.screenrecorder.lib.ScreenRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * P1 screen recorder: the recorder configures the platform's video encoder from its EncoderConfig,
 * starts, and on stop runs to its end and reports once. Under Robolectric the display gives no
 * frames, so the end is reported as a failed recording (there is no video to keep).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P1ScreenRecorderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun recorderStartsAndStopsOnceReportingThatNoFrameWasRecorded() {
        // Gives the recorder an AVC encoder to configure, with 1024-byte input and output buffers
        // and a processing callback that does nothing.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(1024, 1024) { _, _ -> })
        val config = EncoderConfig(320, 240)
        assertEquals(320, config.toMediaFormat().getInteger(MediaFormat.KEY_WIDTH))
        // With only a width and height given, EncoderConfig produces a bit rate of 4_000_000.
        assertEquals(4_000_000, config.toMediaFormat().getInteger(MediaFormat.KEY_BIT_RATE))

        val output = File(folder.root, "record.mp4")
        val recorder = ScreenRecorder(config, null, null, output.absolutePath)
        val started = CountDownLatch(1)
        val stopped = CountDownLatch(1)
        val stops = AtomicInteger()
        // Written on the callback's thread before the latch counts down. The await that follows
        // makes the write visible here.
        var error: Throwable? = null
        recorder.setCallback(object : ScreenRecorder.Callback {
            override fun onStart() = started.countDown()
            override fun onStop(error0: Throwable?) {
                error = error0
                stops.incrementAndGet()
                stopped.countDown()
            }
            override fun onRecording(presentationTimeUs: Long) {}
        })

        recorder.start()
        assertTrue("the recorder started", started.await(5, TimeUnit.SECONDS))
        recorder.stop()
        // The repeated stop checks that a second stop does not bring a second onStop.
        recorder.stop()
        assertTrue("the recorder stopped", stopped.await(5, TimeUnit.SECONDS))
        // Gives a late second onStop time to arrive before the count is checked.
        Thread.sleep(100)
        assertEquals("onStop is reported once", 1, stops.get())
        // With no frame recorded, onStop carries an error rather than null.
        assertNotNull("no frame came from the display: a failed recording", error)
    }
}
