/*
 * Keeps the state of a barrage voice-offset calibration panel: an offset value and an on/off flag,
 * each held in LiveData, plus a copy of the barrage being calibrated and its comment id.
 * increaseOffset and decreaseOffset move the offset in steps of 20 and clamp it to [-500, 500].
 * saveOffset and toggleOffsetOpen write to WhaleSharePreference, and restoreOffset reads both
 * values back through postValue. consumeOffsetSaved reports a save once, and trackOffset attaches
 * the current state to a tracking event.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.ktx.core.KtxContext

/**
 * 校准
 */
class BarrageOffsetViewModel :KtxContext(){
    //当前弹幕
    private var currentBarrage : VoiceBarrage? = null
    //当前弹幕id
    private var  commentId :Long? = null

    /**
     * One-shot flag: only saveOffset sets it, and only consumeOffsetSaved clears it.
     */
    private var offsetSaved : Boolean = false

    private val offsetValueData = MutableLiveData<Int>()

    fun getOffsetValueData() :MutableLiveData<Int> {
        return offsetValueData
    }

    private val offsetOpenData = MutableLiveData<Boolean>()

    fun getOffsetOpenData(): MutableLiveData<Boolean>{
        return offsetOpenData
    }

    fun getCurrentBarrage():VoiceBarrage? = currentBarrage

    fun setCurrentBarrage(barrage: VoiceBarrage?) {
         // Keeps what clone() returns instead of the caller's reference; null stays null.
         currentBarrage = barrage?.clone()
    }

    fun setCommentId(commentId : Long?) {
        this.commentId = commentId
    }

    fun getCommentId():Long? {
        return commentId
    }

    /**
     * 增加偏移值
     */
    fun increaseOffset(){
        adjustOffset(20)
    }

    /**
     * 减小偏移值
     */
    fun decreaseOffset(){
        adjustOffset(-20)
    }

    private fun adjustOffset(step :Int){
        val currentOffset = offsetValueData.value
        // When no value has been set yet, the result is 0 whatever the step; e.g. the first
        // increase from an unset value gives 0, and the next gives 20.
        var adjustedOffset = if (currentOffset != null) (currentOffset + step) else 0
        // Clamp to [-500, 500]; e.g. 490 + 20 = 510 is stored as 500.
        if (adjustedOffset < -500) {
            adjustedOffset = -500
        }else {
            if (adjustedOffset > 500){
                adjustedOffset = 500
            }
        }
        setOffsetValue(adjustedOffset)
    }
    fun setOffsetValue(offset : Int) {
        offsetValueData.setValue(offset)
    }
    /**
     * 根据最新状态取反
     */
    fun toggleOffsetOpen(){
        // An unset flag counts as on, so the first toggle turns it off.
        val current = offsetOpenData.value ?:true
        offsetOpenData.setValue(!current)
        // setValue is synchronous, so the value written here is the new, flipped state.
        WhaleSharePreference.instance.putBooleanForWhale("barrage_offset_status", offsetOpenData.value ?: true)
    }

    /**
     * 保存当前的offset值
     */
    fun saveOffset(){
        // An unset offset is stored as 0.
        WhaleSharePreference.instance.putIntForWhale("barrage_offset", offsetValueData.value ?: 0)
        offsetSaved = true
    }
    fun trackOffset(pageName : String , eventName :String , map : MutableMap<String,String>){
        val currentBarrage = currentBarrage
        map["is_thumbup"] = currentBarrage?.mIsFav.toString()
        // An unset offset or flag is sent as the text "null".
        map["value"] = (offsetValueData.value).toString()
        map["is_open"] = offsetOpenData.value.toString()
        UtTrackHelper.commitTrack(
            pageName,
            eventName,
            map
        )
    }

    //刚保存过偏移值时返回false并清除标记，否则返回true
    fun consumeOffsetSaved() : Boolean{
        // Returns false exactly once after a save, then true until the next saveOffset.
        if (offsetSaved){
            offsetSaved = false
            return false
        }
        return true
    }

    fun getOffsetValueLong() :Long{
        return offsetValueData.value?.toLong() ?:0L
    }

    fun restoreOffset(){
        // postValue delivers later on the main thread, so values read straight after this call may
        // still be the old ones; with nothing stored, the flag is off and the offset is 0.
        offsetOpenData.postValue( WhaleSharePreference.instance.getBooleanForWhale("barrage_offset_status", false))
        offsetValueData.postValue(WhaleSharePreference.instance.getIntForWhale("barrage_offset", 0))
    }

}
