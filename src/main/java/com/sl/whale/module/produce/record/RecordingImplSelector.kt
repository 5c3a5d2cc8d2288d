/*
 * Chooses a recording implementation from stored preferences and device audio capabilities. A
 * forced-mode preference wins outright; otherwise the ear-echo setting chooses among the
 * remote-configured scheme, a default low-latency type, the platform recorder and the path from
 * huaweiLowLatencyImplType. As a side effect it writes karaokeEffectEnabled, but only in some
 * branches, so isKaraokeEffectEnabled starts false and can keep a value from an earlier call.
 */
package com.sl.whale.module.produce.record

import android.annotation.SuppressLint
import android.content.Context
import com.sl.whale.audioengine.AudioDeviceInfoDetector
import com.sl.whale.audioengine.recording.RecordingImplType
import com.sl.whale.module.produce.jingband.manager.HuaweiLowLatencyManager
import com.sl.whale.module.profile.util.WhaleSharePreference

object RecordingImplSelector {

    private var karaokeEffectEnabled: Boolean = false

    fun isKaraokeEffectEnabled() = karaokeEffectEnabled

    fun resolveRecordingImplType(context: Context): RecordingImplType {
        val isForceRecordingMode = WhaleSharePreference.instance.getIntForWhale("recording_mode_force", RecordingImplType.AUTO.value)
        var implType = RecordingImplType.fromValue(isForceRecordingMode)

        // If the forced preference maps to anything but AUTO, that type is returned without any
        // device checks and without touching the karaoke flag.
        if (implType != RecordingImplType.AUTO) {
            return implType
        }

        val AudioInfoDetector = AudioDeviceInfoDetector.getInstance(context)
        // An absent key yields -1, which, like any value other than 0 or 1, falls to the else
        // branch.
        val earEcho = WhaleSharePreference.instance.getIntForWhale("ear_echo_status_setting", -1)

        val remoteRecordScheme = getRemoteRecordingImplType()
        val lowLatencyImplType = resolveLowLatencyImplType(AudioInfoDetector.hasAudioLowLatencyFeature())
        // Kept unless a branch overrides it; e.g. earEcho 2, no karaoke support and a remote
        // scheme of MFR_OPENSLES returns MFR_OPENSLES.
        implType = remoteRecordScheme
        when (earEcho) {
            // Setting 0 forces the platform recorder and clears the karaoke flag, whatever the
            // device supports.
            0 -> {
                karaokeEffectEnabled = false
                implType = RecordingImplType.ANDROID_PLATFORM
            }

            1 -> {
                if (AudioInfoDetector.supportKaraokeEffect()) {
                    karaokeEffectEnabled = true
                    implType = huaweiLowLatencyImplType()
                } else {
                    // Without karaoke support the remote scheme is kept only if it reports
                    // low-latency support; otherwise the default low-latency type replaces it.
                    implType = ensureLowLatencySupported(remoteRecordScheme)
                }
            }

            else -> {
                if (AudioInfoDetector.supportKaraokeEffect()) {
                    karaokeEffectEnabled = true
                    implType = huaweiLowLatencyImplType()
                } else if (remoteRecordScheme == RecordingImplType.AUTO) {
                    implType = lowLatencyImplType
                }
            }
        }
        return implType
    }

    @SuppressLint("DefaultLocale")
    private fun huaweiLowLatencyImplType(): RecordingImplType {
        // MFR_OPENSLES only when HuaweiLowLatencyManager.isHuaweiDevice() is true; otherwise the
        // platform recorder.
        return if (HuaweiLowLatencyManager.isHuaweiDevice()) RecordingImplType.MFR_OPENSLES else RecordingImplType.ANDROID_PLATFORM
    }

    private fun getRemoteRecordingImplType(): RecordingImplType {
        // Both paths return fromValue of the stored int; the early return leaves the whole
        // function because run is inline.
        return WhaleSharePreference.instance.getIntForWhale("recording_mode_remote", RecordingImplType.AUTO.value).run {
            var result = RecordingImplType.fromValue(this)
            if (result != RecordingImplType.AUTO) return result
            result = RecordingImplType.AUTO
            result
        }
    }

    private fun resolveLowLatencyImplType(isLowLatencySupported: Boolean): RecordingImplType {
        return if (isLowLatencySupported) RecordingImplType.defaultLowLatencyImplType()
        else RecordingImplType.ANDROID_PLATFORM
    }

    private fun ensureLowLatencySupported(recordingScheme: RecordingImplType): RecordingImplType {
        var result = recordingScheme
        if (!recordingScheme.isLowLatencySupported()) {
            result = RecordingImplType.defaultLowLatencyImplType()
        }
        return result
    }
}
