/*
 * Reads and writes profile settings for the barrage style and the ear echo switch, keeping both in
 * shared preferences. Changing the barrage style also sends a tracking event and posts an
 * orientation event to listeners.
 */
package com.sl.whale.module.profile.viewmodel

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.event.VoiceBarrageOrientationEvent
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.produce.record.RecordingImplSelector
import com.sl.whale.module.profile.cell.model.SettingItemModel
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

class ProfileSettingViewModel : KtxContext() {


    /**
     * 获取弹幕样式
     */
    fun getBarrageSkin(): Int {
        return BarrageSkinResolver.getSkinType()
    }

    /**
     * 设置弹幕样式
     * true 对应样式1，false 对应样式2
     */
    fun setBarrageSkin(isVertical: Boolean) {
        // True maps to style 1 and false to style 2; this number is posted and stored.
        val barrageStyleWhat: Int
        if (isVertical) {
            barrageStyleWhat = 1
        } else {
            barrageStyleWhat = 2
        }
        val trackMap = LinkedHashMap<String, String>()
        // The tracked value flips the numbering: false gives style 2 and danmu_style "0".
        trackMap.put(
            "danmu_style",
            if (barrageStyleWhat == 2) "0" else "1"
        )
        UtTrackHelper.commitTrack(
            "设置页",
            "切换弹幕样式",
            trackMap
        )
        EventCenter2.getInstance().post(VoiceBarrageOrientationEvent(barrageStyleWhat))
        WhaleSharePreference.getInstance().putIntForWhale("KEY_USE_BARRAGE_SKIN", barrageStyleWhat)
    }

    /**
     * 设置耳返状态
     */
    fun setEarEchoStatus(isEnable: Boolean) {
        if (isEnable) {
            ToastUtil.showToast("开启时录制页显示耳返按钮")
        } else {
            ToastUtil.showToast("关闭时录制页不显示耳返按钮")
        }
        // Stored as 1 or 0 so that the default of -1 in isEarEchoEnabled means never set.
        WhaleSharePreference.getInstance().putIntForWhale(
            "ear_echo_status_setting",
            if (isEnable) 1 else 0
        )
    }

    /**
     * 耳返是否开启
     */
    fun isEarEchoEnabled(): Boolean {
        // Any stored value other than -1 and 1 counts as disabled.
        return when (WhaleSharePreference.getInstance().getIntForWhale(
            "ear_echo_status_setting",
            -1
        )) {
            // 未设置过时按设备录制能力决定
            -1 -> {
                RecordingImplSelector.resolveRecordingImplType(ContextUtil.getContext()).isLowLatencySupported() || RecordingImplSelector.isKaraokeEffectEnabled()
            }
            1 -> {
                true
            }
            else ->
                false
        }
    }

    /**
     * Only items matching the check below get a new default, set from the current ear echo state;
     * other items are left unchanged.
     */
    fun applyEarEchoSwitch(items: ArrayList<Any>) {
        items?.forEach {
            // 14 为耳返开关的设置项
            if (it is SettingItemModel && it.id == 14) {
                it.switchDeffaultValue = isEarEchoEnabled()
            }
        }
    }


}
