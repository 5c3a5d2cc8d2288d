/*
 * Stores per-mode upper limits for transcode bitrate and resolution in WhaleSharePreference,
 * behind a lazily created singleton. Each of the three modes has its own preference key for each
 * limit. Setters write only positive values, and getters return a built-in default when nothing is
 * stored. Every write and read is logged through LogTrack.
 */
package com.sl.whale.module.produce.publish.transcode

import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack

class TranscodeConfig private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy creation yields a single instance even if first reached from several
         * threads; the private constructor blocks other instances.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TranscodeConfig()
        }
    }

    enum class TranscodeMode {
        SingleVideo,
        MediaConcat,
        RhythmMV
    }

    fun setBitrateUpperLimit(mode: TranscodeMode, bitrate: Int) {
        // Zero or negative values are ignored and the previously stored limit stays, so a limit
        // cannot be cleared through this method.
        if (bitrate > 0) {
            LogTrack.log("TranscodeConfig", "setBitrateUpperLimit: mode: $mode, bitrate: $bitrate")
            // These keys must match those in getBitrateUpperLimit, or reads would silently return
            // the defaults.
            val key = when (mode) {
                TranscodeMode.SingleVideo -> "single_video_bitrate_upper_limit_key"
                TranscodeMode.MediaConcat -> "media_concat_bitrate_upper_limit_key"
                TranscodeMode.RhythmMV -> "rhythm_mv_bitrate_upper_limit_key"
            }
            WhaleSharePreference.instance.putIntForWhale(key, bitrate)
        }
    }

    fun setResolutionUpperLimit(mode: TranscodeMode, resolution: Int) {
        if (resolution > 0) {
            LogTrack.log("TranscodeConfig", "setResolutionUpperLimit: mode: $mode, resolution: $resolution")
            val key = when (mode) {
                TranscodeMode.SingleVideo -> "single_video_resolution_upper_limit_key"
                TranscodeMode.MediaConcat -> "media_concat_resolution_upper_limit_key"
                TranscodeMode.RhythmMV -> "rhythm_mv_resolution_upper_limit_key"
            }
            WhaleSharePreference.instance.putIntForWhale(key, resolution)
        }
    }

    fun getBitrateUpperLimit(mode: TranscodeMode): Int {
        val key: String
        val defaultValue: Int

        when (mode) {
            TranscodeMode.SingleVideo -> {
                key = "single_video_bitrate_upper_limit_key"
                // Defaults are 6,000,000 for SingleVideo, 4,000,000 for MediaConcat and 3,200,000
                // for RhythmMV.
                defaultValue = 6 * 1000 * 1000
            }
            TranscodeMode.MediaConcat -> {
                key = "media_concat_bitrate_upper_limit_key"
                defaultValue = 4 * 1000 * 1000
            }
            TranscodeMode.RhythmMV -> {
                key = "rhythm_mv_bitrate_upper_limit_key"
                defaultValue = 3200 * 1000
            }
        }

        // A stored value wins over the default, so after setBitrateUpperLimit(MediaConcat,
        // 2000000) this returns 2000000 rather than 4000000.
        val bitrate = WhaleSharePreference.instance.getIntForWhale(key, defaultValue)
        LogTrack.log("TranscodeConfig", "getBitrateUpperLimit: mode: $mode, defaultValue: $defaultValue, bitrate: $bitrate")
        return bitrate
    }

    fun getResolutionUpperLimit(mode: TranscodeMode): Int {
        val key = when (mode) {
            TranscodeMode.SingleVideo -> "single_video_resolution_upper_limit_key"
            TranscodeMode.MediaConcat -> "media_concat_resolution_upper_limit_key"
            TranscodeMode.RhythmMV -> "rhythm_mv_resolution_upper_limit_key"
        }

        // All modes share the default of 720 when no limit has been stored.
        val resolution = WhaleSharePreference.instance.getIntForWhale(key, 720)
        LogTrack.log("TranscodeConfig", "getResolutionUpperLimit: mode: $mode, defaultValue: 720, resolution: $resolution")
        return resolution
    }
}
