/*
 * Defines how the board views talk to their host: touch transitions, the current, next and second
 * chords, the playback position and the touched voices.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard

import com.sl.whale.audioengine.recording.jingband.model.Chord

interface IOnBoardTouchListener {
    fun onViewTouchDown() {}
    fun onViewTouchUp() {}
    fun onTouchDown(touchDown: Boolean) {}
    fun onTouchUp(touchUp: Boolean) {}
    fun onBoardPlaying(index: Int): Int {
        return -1
    }
    fun getNextChord(): Chord? {
        return null
    }
    fun getCurrentChord(): Chord? {
        return null
    }
    /**
     * Only getSecondChord, getCurrentTime and onTouchBoardCallback have no default body, so every
     * implementer must supply them.
     */
    fun getSecondChord(): Chord?
    fun isLastChord(): Boolean {
        return false
    }
    fun getCurrentTime(): Int
    fun onTouchBoardCallback(voiceList: ArrayList<Int>)
}
