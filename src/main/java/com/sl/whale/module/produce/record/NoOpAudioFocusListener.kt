/*
 * Audio focus listener object that ignores every focus change it receives.
 */
package com.sl.whale.module.produce.record

import android.media.AudioManager

internal object NoOpAudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
    }
}
