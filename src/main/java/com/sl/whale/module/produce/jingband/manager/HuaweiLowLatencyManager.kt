/*
 * Turns on the Huawei audio kit's low-latency mode on Huawei or Honor devices running Android Q or
 * later. enterLowLatency also needs a headset to be on. One shared helper is created lazily by
 * enterLowLatency or checkHuaweiSupport, and release destroys it. checkHuaweiSupport registers
 * KitCallback, which forwards the kit's support answer, releases the helper when the answer is no,
 * and verifies and posts HuaweiLowLatencyEvent when low latency takes effect. "Already active" is
 * judged by comparing a stored boot-time value with the current one, so the stored mark stops
 * matching after a reboot.
 */
package com.sl.whale.module.produce.jingband.manager

import android.annotation.SuppressLint
import android.os.Build
import com.sl.whale.audioengine.audiokit.huawei.HuaweiAudioKitHelper
import com.sl.whale.audioengine.audiokit.huawei.IHuaweiAudioKitCallback
import com.sl.whale.common.util.BootTimeUtil
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

object HuaweiLowLatencyManager {

    /**
     * Null until first needed and again after release, which calls destroy() before clearing it.
     */
    private var helper: HuaweiAudioKitHelper? = null

    interface OnHuaweiCheckerCallback {
        fun isSupport(support: Boolean)
    }

    class KitCallback(private val callback: OnHuaweiCheckerCallback?) : IHuaweiAudioKitCallback {
        override fun onInitialized() {
        }

        override fun onKaraokeEnabled(enabled: Boolean) {
        }

        /**
         * An unsupported answer also frees the helper, so a later call has to create a new one.
         */
        override fun onKaraokeSupport(isSupport: Boolean) {
            if (isSupport) {
                callback?.isSupport(true)
            } else {
                callback?.isSupport(false)
                release()
            }
        }

        override fun onError(errorCode: Int) {
        }

        override fun onLowLatencyEffective() {
            LogTrack.info("HuaweiLowLatencyManager", "enter huawei low latency success!")
            // Runs before the event is posted, so the boot-time mark is already stored when
            // listeners react.
            verifyLowLatency()
            EventCenter.getInstance().post(HuaweiLowLatencyEvent(true))
        }

    }

    @SuppressLint("DefaultLocale")
    fun enterLowLatency() {
        if (shouldEnterLowLatency()) {
            if (!DeviceInfoUtil.isWiredOrBluetoothHeadsetOn()) {
                LogTrack.warn("HuaweiLowLatencyManager", "head set not on!")
            } else {
                LogTrack.info("HuaweiLowLatencyManager", "enter huawei low latency")
                // Reuses the helper if checkHuaweiSupport already created one, so its registered
                // callback is kept.
                if (helper == null) {
                    helper = HuaweiAudioKitHelper(ContextUtil.getContext())
                }
                helper?.enterLowLatency()
            }
        }
    }


    private fun verifyLowLatency() {
        // Read before release() below, because release clears the helper and this would then fall
        // back to false.
        val isNowInLowLatency = helper?.isAlreadyInLowLatency() ?: false
        val isLowLatencyEffective = isLowLatencyEffective()
        release()
        LogTrack.info("HuaweiLowLatencyManager", "isNowInLowLatency: $isNowInLowLatency, isLowLatencyEffective: $isLowLatencyEffective")
        // The mark is stored only when the kit reports low latency and no matching mark exists
        // yet. Later isLowLatencyEffective calls then return true until the boot-time value
        // changes.
        if (!isLowLatencyEffective && isNowInLowLatency) {
            WhaleSharePreference.getInstance().putLongForWhale("key_huawei_low_latency_boot_time", BootTimeUtil.getBootTime())
        }
    }

    fun isLowLatencyEffective(): Boolean {
        val oldBootTime = WhaleSharePreference.getInstance().getLongForWhale("key_huawei_low_latency_boot_time", 0)
        val newBootTime = BootTimeUtil.getBootTime()
        LogTrack.info("HuaweiLowLatencyManager", "isLowLatencyEffective: $oldBootTime $newBootTime")
        // With a stored 5000 and a current 5000 this returns true. With the default 0, or after a
        // reboot changes the current value, it returns false.
        return oldBootTime == newBootTime
    }

    fun release() {
        helper?.destroy()
        helper = null
    }

    fun isHuaweiDevice(): Boolean {
        // The brand is lowercased and trimmed, so " HONOR" matches while "huawei-x" does not.
        if (!arrayOf("huawei", "honor").contains(Build.BRAND.lowercase().trim())) {
            LogTrack.warn("HuaweiLowLatencyManager", "not huawei or honor device!")
            return false
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogTrack.warn("HuaweiLowLatencyManager", "not android q!")
            return false
        }
        return true
    }


    @SuppressLint("DefaultLocale")
    private fun shouldEnterLowLatency(): Boolean {
        // True only on an eligible device where the stored boot-time mark does not match the
        // current one.
        if (isHuaweiDevice()) {
            if (isLowLatencyEffective()) {
                LogTrack.warn("HuaweiLowLatencyManager", "already in huawei low latency!")
            } else {
                LogTrack.info("HuaweiLowLatencyManager", "need enter huawei low latency..")
                return true
            }

        }
        return false
    }


    /**
     * When eligible, the helper receives a KitCallback and null is returned, leaving the answer to
     * onKaraokeSupport. Otherwise the callback is told false at once and its Unit result is
     * returned, which is null when callback is null.
     */
    fun checkHuaweiSupport(callback: OnHuaweiCheckerCallback?): Unit? {
        if (shouldEnterLowLatency()) {
            if (helper == null) {
                helper = HuaweiAudioKitHelper(ContextUtil.getContext())
            }
            helper?.setCallback(KitCallback(callback))
        } else {
            return callback?.isSupport(false)
        }
        return null
    }

}
