/*
 * Holds the chat page's input type, bottom state and page state as LiveData, with methods that
 * move between numbered states. Input type is stored as a previous/current pair, so observers see
 * both ends of a switch, and each toggle flips between its own type and 1. The bottom state
 * follows fixed transitions, and expandBottomState acts only while the page state is 0. Every
 * write uses postValue, so getInputType and getBottomState return the old value until the posted
 * update runs on the main thread.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Description:页面状态ViewModel
 */
class WhaleGroupChatViewStateViewModel : KtxContext() {
    private val TAG = "WhaleGroupChatViewStateViewModel"

    /**
     * left 是旧的输入类型，right 是新的
     */
    val inputTypeData = MutableLiveData<Pair<Int, Int>>()

    /**
     * 管理底部键盘的切换
     */
    val bottomStateData = MutableLiveData<Int>()

    private val pageStateData = MutableLiveData<Int>().apply { value = 0 }

    fun setPageState(pageState: Int) {
        pageStateData.postValue(pageState)
    }

    fun setInputType(type: Int) {
        val currentInputType = getInputType()
        LogTrack.debug(TAG, "setInputType currentInputType=$currentInputType,type=$type")
        // Example: at 2, a call with 3 posts (2, 3); before any post, the previous side is 0.
        inputTypeData.postValue(Pair(currentInputType, type))
    }

    fun toggleKeyboardInput() {
        when (getInputType()) {
            2 -> setInputType(1)
            else -> setInputType(2)
        }
    }

    fun toggleRecordInput() {
        when (getInputType()) {
            3 -> setInputType(1)
            else -> setInputType(3)
        }
    }

    fun toggleExtraInput() {
        when (getInputType()) {
            4 -> setInputType(1)
            else -> setInputType(4)
        }
    }

    fun getInputType() = inputTypeData.value?.second ?: 0

    /** The input shown now: 1 keyboard, 2 voice recorder, 3 emoji panel, 4 more panel. */
    fun currentState(): Int = getInputType()

    /** Shows the voice recorder, or the keyboard again when it is shown. */
    fun showVoiceInput() = toggleKeyboardInput()

    /** Shows the emoji panel, or the keyboard again when it is shown. */
    fun showEmojiPanel() = toggleRecordInput()

    /** Shows the more panel (album, works), or the keyboard again when it is shown. */
    fun showMorePanel() = toggleExtraInput()

    fun getBottomState(): Int = bottomStateData.value ?: 0

    fun expandBottomState() {
        val currentPageState = pageStateData.value
        // Page state starts at 0, and any other value blocks expansion.
        if (currentPageState == null || currentPageState != 0) {
            return
        }
        when (bottomStateData.value) {
            // From null, 0 or 4 the bottom goes to 1, and from 2 it goes to 3; 1 and 3 stay as
            // they are.
            null, 0, 4 -> {
                bottomStateData.postValue(1)
            }
            2 -> {
                bottomStateData.postValue(3)
            }
        }
    }

    fun transitionBottomState(targetState: Int): Boolean {
        if (targetState == getBottomState()) {
            return false
        }
        // Only 1 and 3 are valid targets; 1 is refused from 2 and 3 from 4, and true means a new
        // state was posted.
        when (targetState) {
            1 -> {
                if (getBottomState() == 2) {
                    return false
                }
                bottomStateData.postValue(1)
            }
            3 -> {
                if (getBottomState() == 4) {
                    return false
                }
                bottomStateData.postValue(3)
            }
            else -> {
                LogTrack.error("WhaleGroupViewModel", "transitionBottom only support 3 or 1")
                return false
            }
        }
        return true
    }

    /**
     * 是否显示键盘
     */
    fun transitionToKeyboard(): Boolean {
        return transitionBottomState(1)
    }

    fun toggleVoiceRecordState() {
        // Moves 3 to 4 and 1 to 2; other states, including null, are left alone.
        when (bottomStateData.value) {
            3 -> {
                bottomStateData.postValue(4)
            }
            1 -> {
                bottomStateData.postValue(2)
            }
        }
    }
}
