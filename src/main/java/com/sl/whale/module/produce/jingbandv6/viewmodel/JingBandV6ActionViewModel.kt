/*
 * Drives a touch-step guide. restart sets step 0. Each touch type reported through
 * onActionCompleted or onBoardTouchDown is matched against stepSequences, and advanceStep
 * publishes each new step, finishing at Done. updateState reports success or failure with a 500 ms
 * debounce; a failure publishes Done and stops the counter. guideLive carries whether the guide
 * layer is shown and whether a click opened it. The many getters return only these two LiveData
 * objects, and because values are set with .value, calls belong on the main thread.
 */
package com.sl.whale.module.produce.jingbandv6.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext
import com.sl.whale.module.produce.jingbandv6.constants.JingBandV6GuideStep

class JingBandV6ActionViewModel : KtxContext() {

    //向界面反馈控制状态
    val stateLiveData = MutableLiveData<Pair<Boolean, Boolean>>()

    //向界面反馈当前步骤
    @get:JvmName("stepLiveDataValue")
    val stepLiveData = MutableLiveData<Int>()

    //从第一步重新开始
    fun restart() {
        // pendingSteps is not cleared here.
        currentStep = 0
        stepLiveData.value = currentStep
    }

    //当前步骤，如果是-1 则自动步骤结束
    private var currentStep = -1

    //是否开始
    private fun isStarted(): Boolean {
        return currentStep != -1
    }

    //判断是否正常
    private var lastActionTime = 0L
    fun updateState(state: Boolean, show: Boolean = true) {
        val currentTime = System.currentTimeMillis()
        // Calls within 500 ms of the last accepted one are dropped entirely, failures included.
        // For example, a false arriving 300 ms after a true is ignored.
        if (currentTime - lastActionTime < 500) {
            return
        }
        lastActionTime = currentTime
        stateLiveData.value = Pair(state, show)
        //如果失败了 直接 中断
        if (!state) {
            stepLiveData.value = 5
            currentStep = -1
        }
    }

    //0--左上 1--左下 2--右手，如果整部操作完毕说明没有问题
    private val pendingSteps = arrayListOf<Int>()
    fun onActionCompleted(type: Int) {
        // stepSequences has 4 entries, so at step 4 (Five) touches are ignored until something
        // calls advanceStep directly.
        if (!isStarted() || currentStep >= stepSequences.size) {
            return
        }
        val indexes = stepSequences[currentStep]
        if (indexes.size == 1) {
            if (indexes[0] == type) {
                advanceStep()
            }
        } else {
            if (pendingSteps.isEmpty()) {
                // A multi-target step fills the pending list once, and types must then arrive in
                // order. For step 3 [0, 2], touching 2 first does nothing, touching 0 removes it,
                // and touching 2 then empties the list and advances.
                pendingSteps.addAll(indexes.toList())
            }
            if (pendingSteps.indexOf(type) == 0) {
                pendingSteps.remove(type)
            }
            if (pendingSteps.isEmpty()) {
                advanceStep()
            }
        }
    }

    /**
     * Public, so callers can move past steps that have no sequence. Reaching Done (5) ends the
     * guide.
     */
    fun advanceStep() {
        currentStep++
        stepLiveData.value = currentStep
        if (currentStep >= JingBandV6GuideStep.Done) {
            finishGuide()
        }
    }

    //引导层是否显示: first 显示, second 是否点击触发
    val guideLive = MutableLiveData<Pair<Boolean, Boolean>>()

    val actionLive: MutableLiveData<Int> get() = stepLiveData
    @get:JvmName("guideStepLiveValue")
    val guideStepLive: MutableLiveData<Int> get() = stepLiveData
    @get:JvmName("guideStatusLiveValue")
    val guideStatusLive: MutableLiveData<Pair<Boolean, Boolean>> get() = guideLive

    fun getStepLiveData() = stepLiveData
    fun getGuideStepLive() = stepLiveData
    fun getGuideStepLiveData() = stepLiveData
    fun getGuideShowLive() = guideLive
    fun getGuideShowLiveData() = guideLive
    fun getGuideStatusLiveData() = guideLive

    /**
     * Hiding stops the counter; finishGuide's clearing of pendingSteps is not done here.
     */
    fun setGuide(show: Boolean, isClick: Boolean = false) {
        guideLive.value = Pair(show, isClick)
        if (!show) {
            currentStep = -1
        }
    }

    /** The guide opened by the user's click on the guide entry. */
    fun showGuide(isClick: Boolean) {
        setGuide(true, isClick)
    }

    fun onBoardTouchDown(type: Int) {
        onActionCompleted(type)
    }

    /** Skip: the guide ends at once (step Done); needSwitch also records it as a failed run. */
    fun updateState(needSwitch: Boolean) {
        if (needSwitch) {
            // This call goes through the debounce, so within 500 ms of the last update no failure
            // is published, but finishGuide still runs.
            updateState(false, true)
            finishGuide()
            return
        }
        // Without needSwitch, Done is published and stateLiveData is left unchanged.
        currentStep = -1
        stepLiveData.value = JingBandV6GuideStep.Done
        finishGuide()
    }

    private fun finishGuide() {
        currentStep = -1
        pendingSteps.clear()
        // Hides only a shown guide and keeps its click flag.
        if (guideLive.value?.first == true) {
            guideLive.value = Pair(false, guideLive.value?.second ?: false)
        }
    }

    companion object {
        //步骤
        private var stepSequences = arrayOf(intArrayOf(0), intArrayOf(1), intArrayOf(2), intArrayOf(0, 2))
    }
}
