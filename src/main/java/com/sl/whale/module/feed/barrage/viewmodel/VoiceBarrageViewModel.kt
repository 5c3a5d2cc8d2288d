package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage

/**
 * The voice-barrage state a feed page shares with its barrage view: which barrages show, hide or
 * change (from [BarrageViewModel2]), plus the player's position and status, whether barrages are
 * visible and enabled, and page-level signals (close the operate panel, follow guide, page state).
 * It observes the barrage data source (added with BarrageViewModel.addObserver).
 */
open class VoiceBarrageViewModel : BarrageViewModel2() {

    /** The player's position (ms) at the last state change. */
    var currentPosition: Long = 0L
        private set

    /** The player's status; set only when it changes. */
    val playStatus = MutableLiveData<BarrageState.PlayStatus>()

    /** Barrages are switched on (user switch and work both allow them). */
    val barrageEnabledState = MutableLiveData<Boolean>()

    /** The barrage layer shows (view status open). */
    val barrageVisibility = MutableLiveData<Boolean>()

    /** Asks the page to close the barrage operate panel. */
    val closeOperatePanel = MutableLiveData<Boolean>()

    /** Asks the work page to show its follow guide. */
    val followGuideLiveData = MutableLiveData<Boolean>()

    /** Page state for the work page: action 1 hides its views, 2 restores them. */
    val stateLiveData = MutableLiveData<ActionData<Any>>()

    /** The voice barrages on screen now (a copy of each batch; the screen recorder draws them). */
    val barrages = MutableLiveData<List<VoiceBarrage>>()

    override fun onVoiceBarrageChange(voiceBarrages: List<VoiceBarrage>) {
        super.onVoiceBarrageChange(voiceBarrages)
        barrages.postValue(voiceBarrages.filter { it.isShown })
    }

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        super.onBarrageStatusChange(barrageState)
        currentPosition = barrageState.currentPlayTime
        if (playStatus.value != barrageState.playStatus) {
            playStatus.value = barrageState.playStatus
        }
        val visible = barrageState.viewStatus == BarrageState.ViewStatus.OPEN
        if (barrageVisibility.value != visible) {
            barrageVisibility.value = visible
        }
        val enabled = barrageState.enableStatus == BarrageState.EnableStatus.OPEN
        if (barrageEnabledState.value != enabled) {
            barrageEnabledState.value = enabled
        }
    }
}
