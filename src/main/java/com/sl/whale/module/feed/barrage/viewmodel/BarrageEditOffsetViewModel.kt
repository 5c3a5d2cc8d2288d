package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext

/**
 * State of the barrage time-offset panel (校准): the barrage being aligned (a copy), the offset
 * in ms (steps of 20, within ±500) and whether the panel is open; both are kept in preferences.
 */
class BarrageEditOffsetViewModel : KtxContext() {

    /** The barrage being aligned; a copy, so moving the offset does not touch the shown one. */
    var currentBarrage: VoiceBarrage? = null
        set(value) {
            field = value?.clone()
        }

    /** The offset the barrage had when the panel opened. */
    var commentId: Long? = null

    private var offsetSaved = false

    val offsetValueData = MutableLiveData<Int>()

    val offsetOpenData = MutableLiveData<Boolean>()

    /** The offset in ms; 0 while none is set. */
    val offsetValueLong: Long
        get() = offsetValueData.value?.toLong() ?: 0L

    fun increaseOffset() = adjustOffset(STEP)

    fun decreaseOffset() = adjustOffset(-STEP)

    /** No offset yet gives 0, not the step. */
    private fun adjustOffset(step: Int) {
        val current = offsetValueData.value
        val adjusted = if (current != null) (current + step).coerceIn(-MAX_OFFSET, MAX_OFFSET) else 0
        setOffsetValue(adjusted)
    }

    fun setOffsetValue(offset: Int) {
        offsetValueData.value = offset
    }

    /** An unset state counts as open, so the first toggle closes the panel. */
    fun toggleOffsetOpen() {
        val current = offsetOpenData.value ?: true
        offsetOpenData.value = !current
        WhaleSharePreference.instance.putBooleanForWhale(KEY_STATUS, !current)
    }

    fun saveOffset() {
        WhaleSharePreference.instance.putIntForWhale(KEY_OFFSET, offsetValueData.value ?: 0)
        offsetSaved = true
    }

    /** False once right after a save (and clears that mark), true otherwise. */
    fun consumeOffsetSaved(): Boolean {
        if (offsetSaved) {
            offsetSaved = false
            return false
        }
        return true
    }

    fun restoreOffset() {
        offsetOpenData.postValue(WhaleSharePreference.instance.getBooleanForWhale(KEY_STATUS, false))
        offsetValueData.postValue(WhaleSharePreference.instance.getIntForWhale(KEY_OFFSET, 0))
    }

    fun trackOffset(pageName: String, eventName: String, map: MutableMap<String, String>) {
        map["is_thumbup"] = currentBarrage?.mIsFav.toString()
        map["value"] = offsetValueData.value.toString()
        map["is_open"] = offsetOpenData.value.toString()
        UtTrackHelper.commitTrack(pageName, eventName, map)
    }

    companion object {
        private const val STEP = 20
        private const val MAX_OFFSET = 500
        private const val KEY_STATUS = "barrage_offset_status"
        private const val KEY_OFFSET = "barrage_offset"
    }
}
