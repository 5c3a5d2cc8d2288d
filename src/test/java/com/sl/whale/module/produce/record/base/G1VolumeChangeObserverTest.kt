/*
 * Drives VolumeChangeObserver with hand-sent broadcasts. The test sets a stream's volume on the
 * AudioManager, broadcasts a change for that stream, lets the main looper run the receiver, and
 * checks what the listener heard. Broadcasts count only after start, and after stop they reach no
 * listener.
 */
package com.sl.whale.module.produce.record.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * G1 (solo recording): the recording's ear-return mic level follows the system media volume. The
 * observer passes on changes of the music stream only, and stops passing them on once stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G1VolumeChangeObserverTest {

    /**
     * Sends the observer's own action with only the stream type as extra, then idles the main
     * looper so the receiver has run before the caller asserts.
     */
    private fun volumeChanged(context: Context, stream: Int) {
        context.sendBroadcast(Intent(VolumeChangeObserver.VOLUME_CHANGED_ACTION)
                .putExtra(VolumeChangeObserver.EXTRA_VOLUME_STREAM_TYPE, stream))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun G1_micLevelFollowsTheMusicVolumeOnly() {
        val context = RuntimeEnvironment.getApplication()
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val heard = ArrayList<Int>()
        val observer = VolumeChangeObserver(context)
        observer.addListener(object : VolumeChangeObserver.VolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                heard.add(volume)
            }
        })
        observer.start()

        // The intent carries no volume, so the 7 that is heard and stored in observer.volume must
        // come from what the stream holds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        volumeChanged(context, AudioManager.STREAM_MUSIC)
        assertEquals(listOf(7), heard)
        assertEquals(7, observer.volume)

        // A ring volume change is not the song's volume.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0)
        volumeChanged(context, AudioManager.STREAM_RING)
        assertEquals(listOf(7), heard)

        observer.stop()
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        volumeChanged(context, AudioManager.STREAM_MUSIC)
        // The music change after stop is not passed on, so the list still holds only the first 7.
        assertEquals(listOf(7), heard)
    }
}
