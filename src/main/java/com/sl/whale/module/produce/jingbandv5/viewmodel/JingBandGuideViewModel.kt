/*
 * Holds guide-screen state in LiveData fields and stores a first-play flag in shared preferences.
 * The setters use postValue, so they can be called from any thread and observers receive the value
 * later on the main thread.
 */
package com.sl.whale.module.produce.jingbandv5.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.produce.jingband.viewmodel.HeadsetAwareViewModel
import com.sl.whale.module.profile.util.WhaleSharePreference

class JingBandGuideViewModel : HeadsetAwareViewModel() {

    val guideStep = MutableLiveData<Int>()
    val guideVisibleLive = MutableLiveData<Boolean>()
    val firstPlayPromptLive = MutableLiveData<Boolean>()
    val pitchHintLive = MutableLiveData<Int>()

    fun advanceGuideStep(step: Int) {
        // An unset step counts as -1, so the first call with any step of 0 or more posts it. After
        // that only a larger step moves it on: with current 2, a step of 1 leaves it at 2.
        val current = guideStep.value ?: -1
        if (current < step) {
            guideStep.postValue(step)
        }
    }

    fun setPitchHint(hintResId: Int) {
        pitchHintLive.postValue(hintResId)
    }

    fun setGuideVisible(visible: Boolean) {
        guideVisibleLive.postValue(visible)
    }

    /**
     * Returns true until markFirstPlayed writes false under the same key.
     */
    fun isFirstPlay(): Boolean {
        return WhaleSharePreference.getInstance().getBooleanForWhale(
                "key_first_play_jing_band", true)
    }

    fun markFirstPlayed() {
        WhaleSharePreference.getInstance().putBooleanForWhale(
                "key_first_play_jing_band", false)
    }
}
