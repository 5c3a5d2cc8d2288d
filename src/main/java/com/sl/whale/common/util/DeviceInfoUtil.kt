/*
 * Reads device identity and the current audio output route from Build and the system AudioManager.
 * Each audio check falls back to false, or to "false", if getting or casting the service throws.
 */
package com.sl.whale.common.util

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.selvanix.music.util.ContextUtil

object DeviceInfoUtil {

    fun getDeviceName(): String {
        val brand = Build.BRAND
        val model = Build.MODEL
        // Both parts are trimmed and joined by one space, so the result is "brand model" with no
        // stray padding.
        return brand.trim() + " " + model.trim()
    }

    // 是否连接了有线或蓝牙耳机
    fun isWiredOrBluetoothHeadsetOn(): Boolean{
        // The inner return leaves the method directly, and the catch maps any failure to "no
        // headset".
        return try {
            val audioManager = ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.isWiredHeadsetOn || audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
        } catch (e: Exception) {
            false
        }
    }

    fun isWiredHeadsetOn2(): Boolean {
        return try {
            val audioManager = ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.isWiredHeadsetOn
        } catch (e: Exception) {
            false
        }
    }



    fun getAudioRouteLabel(): String{
        return try {
            val audioManager = ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Bluetooth outranks a wired headset: if SCO or A2DP is on, the label is "bluetooth";
            // otherwise it is "true" or "false" for the wired headset.
            if (audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn) {
                "bluetooth"
            } else {
                audioManager.isWiredHeadsetOn.toString()
            }
        } catch (e: Exception) {
            false.toString()
        }
    }
}
