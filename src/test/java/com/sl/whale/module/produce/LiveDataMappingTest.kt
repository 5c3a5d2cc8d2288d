package com.sl.whale.module.produce

import android.arch.lifecycle.Observer
import android.os.Looper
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

/**
 * The obfuscated LiveData writes of the first commit: `a(x)` is postValue (reached from worker
 * threads), `b(x)` is setValue (read back at once on the main thread).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveDataMappingTest {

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
