/*
 * Checks the chord-volume row of the debug-config screen against the float stored in
 * WhaleSharePreference under one key. Each test stores a value first, then builds
 * DemoDebugConfigActivity so that it reads the value during setup. It then types into the input,
 * clicks set, and drains the main looper before reading the stored float back.
 */
package com.sl.whale.module.demo

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.sl.whale.AppIds
import com.sl.whale.module.profile.util.WhaleSharePreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * S3's debug-config row: the screen shows the stored chord volume and "set" stores the number
 * typed; text that is not a number stores 0.
 */
@RunWith(RobolectricTestRunner::class)
class S3DebugConfigTest {
    /**
     * The key the screen is expected to read at setup and write on set.
     */
    private val key = "key_debug_config_chord_volume"

    @Test
    fun showsTheStoredVolumeAndStoresTheTypedOne() {
        WhaleSharePreference.instance.putFloatForWhale(key, 0.75f)
        val activity = Robolectric.buildActivity(DemoDebugConfigActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(AppIds.ViewIds.chord_volume_input)
        // The stored 0.75f must appear as the text "0.75".
        assertEquals("0.75", input.text.toString())

        input.setText("1.5")
        activity.findViewById<Button>(AppIds.ViewIds.chord_volume_set).performClick()
        // Runs anything the click posted to the main thread before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1.5f, WhaleSharePreference.instance.getFloatForWhale(key, 0f), 0.0001f)
    }

    @Test
    fun textThatIsNotANumberStoresZero() {
        // A non-zero value is stored first, so reading 0 shows that "loud" wrote 0 and did not
        // leave the old value.
        WhaleSharePreference.instance.putFloatForWhale(key, 2f)
        val activity = Robolectric.buildActivity(DemoDebugConfigActivity::class.java).setup().get()
        activity.findViewById<EditText>(AppIds.ViewIds.chord_volume_input).setText("loud")
        activity.findViewById<Button>(AppIds.ViewIds.chord_volume_set).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The default of 1f keeps a missing key from passing as 0.
        assertEquals(0f, WhaleSharePreference.instance.getFloatForWhale(key, 1f), 0.0001f)
    }
}
