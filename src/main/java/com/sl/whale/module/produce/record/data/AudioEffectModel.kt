/*
 * Holds a recording's mix settings: accompaniment and vocal volume positions, plus the linear gain
 * each maps to through a decibel curve. Setting either volume reruns escapeLinearToDB, and the
 * init block does the same for the defaults. The rates therefore track the volumes only when the
 * volumes are written through those properties. The companion supplies defaults for headset-off,
 * duet and band modes, builds a model for a headset state, and scales a volume by effect style.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum
import java.io.Serializable
import kotlin.math.log10

class AudioEffectModel : Serializable {
    /**
     * Accompaniment position maps straight onto the -30 dB floor, so 0.5 gives 0.5*30-30 = -15 dB,
     * a rate of about 0.178.
     */
    var accompanyVolume = DEFAULT_ACCOMPANY_VOLUME
        set(value) {
            field = value
            accompanyRate = escapeLinearToDB(accompanyVolume, ACCOMPANT_VOLUME_DB_MIN)
        }

    /**
     * Vocal position is first divided by the record scale 1.4, then mapped onto the -24 dB floor.
     * The default 1.05 gives 0.75*30-24 = -1.5, which truncates to -1 dB, a rate of about 0.891.
     */
    var vocalVolume = DEFAULT_VOCAL_VOLUME
        set(value) {
            field = value
            vocalRate = escapeLinearToDB(value / DEFAULT_RECORD_VOCAL_VOLUME_SCALE, VOCAL_VOLUME_DB_MIN)
        }

    /**
     * Linear gains derived from the volumes; writing them directly leaves the volumes unchanged.
     */
    var vocalRate: Double = 1.0

    var accompanyRate: Double = 1.0

    var autoTuneOneOffset: Long = 0L

    var vocalOffset: Long = 0L

    var vocalGain: Float = DEFAULT_VOCAL_GAIN

    var mEffectStyleId: Int = AudioEffectStyleEnum.POPULAR.getId()

    /**
     * Property initializers store into the backing fields without calling the custom setters, so
     * without this block both rates would stay 1.0.
     */
    init {
        vocalRate = escapeLinearToDB(vocalVolume / DEFAULT_RECORD_VOCAL_VOLUME_SCALE, VOCAL_VOLUME_DB_MIN)
        accompanyRate = escapeLinearToDB(accompanyVolume, ACCOMPANT_VOLUME_DB_MIN)
    }

    /**
     * DB = position * DB_SCALE + minDBValue, rate = 10^( DB / 20 )
     * @param position 占比 0 - 1
     * @return 转换后的比例
     */
    fun escapeLinearToDB(position: Float, minDBValue: Float): Double {
        // 增幅的比例设置
        val dbValue = position * DB_SCALE + minDBValue
        // toInt truncates toward zero, so negative dB values round up, for example -1.5 becomes
        // -1.
        val roundValue = dbValue.toInt()
        // Positions of zero or below land at or under the floor and return 0.0. Any higher dB
        // passes the half-decibel margin, even -29.7, which truncates to -29.
        return if (roundValue > minDBValue + 0.5) {
            Math.pow(10.0, roundValue / 20.0)
        } else 0.0
    }

    /**
     * position = ( 20*log( rate ) - minDBValue ) / DB_SCALE * 100
     */
    fun escapeRateToLinear(db: Double, minDBValue: Float): Double {
        // A zero rate would make log10 give negative infinity, so it maps to 0. Otherwise the
        // result is a percentage, for example rate 1.0 with a -30 floor gives 100.
        return if (db != 0.0){
            (log10(db) * 20 - minDBValue) / DB_SCALE * 100
        }else 0.0
    }



    companion object {
        private const val DEFAULT_ACCOMPANY_VOLUME = 0.5f
        private const val DEFAULT_VOCAL_VOLUME = 1.05f
        private const val DEFAULT_VOCAL_GAIN = 1.0f
        private const val VOCAL_EFFECT_GAIN = 2.0f

        // 耳返关情况下的人声音量
        private const val DEFAULT_VOCAL_VOLUME_HEADSET_OFF = 1.05f

        // 耳返关情况下的伴奏音量
        private const val DEFAULT_ACCOMPANY_VOLUME_HEADSET_OFF = 0.5f

        // 合唱的默认伴奏音量
        private const val DEFAULT_ACCOMPANY_VOLUME_DUET = 0.85f

        // 首次录制页的录音音量到编辑页（网络回传数据）录音音量的放大倍数
        private const val DEFAULT_RECORD_VOCAL_VOLUME_SCALE = 1.4f
        // 网络编辑页（网络回传数据）录音音量的放大倍数
        private const val DEFAULT_EDIT_VOCAL_VOLUME_SCALE = 1.4f

        // 京腔乐队默认伴音人声音量 1.0f
        private const val DEFAULT_JING_BAND_VOLUME = 1.0f

        private const val ACCOMPANT_VOLUME_DB_MIN = -30.0f
        private const val VOCAL_VOLUME_DB_MIN = -24.0f
        private const val DB_SCALE = 30.0f

        // 京腔乐队-弹唱伴音人声音量
        private const val DEFAULT_JING_BAND_ACCOMPANY_VOLUME = 1.0f
        private const val DEFAULT_JING_BAND_ACCOMPANY_MAX_VOLUME = 2.0f
        private const val DEFAULT_JING_BAND_PLAY_CHORD_VOLUME = 1.0f
        private const val DEFAULT_JING_BAND_PLAY_CHORD_MAX_VOLUME = 2.0f

        /** The top of the vocal volume sliders: a full slider is twice the recorded level. */
        const val VOLUME_SCALE = 2.0f

        fun maxVolume(): Float = VOLUME_SCALE

        /** The top of the edit page's vocal slider. */
        fun maxVocalVolume(): Float = VOLUME_SCALE

        /** Slider tops of the band accompaniment (1) and chord (2) volumes, and the scales of the others. */
        val maxValueOne: Float = DEFAULT_JING_BAND_ACCOMPANY_MAX_VOLUME
        val maxValueTwo: Float = DEFAULT_JING_BAND_PLAY_CHORD_MAX_VOLUME
        val scaleThree: Float = DEFAULT_EDIT_VOCAL_VOLUME_SCALE
        val scaleDefault: Float = VOLUME_SCALE

        fun getRecordVocalVolumeScale(): Float {
            return DEFAULT_RECORD_VOCAL_VOLUME_SCALE
        }

        fun getEditVocalVolumeScale(): Float {
            return DEFAULT_EDIT_VOCAL_VOLUME_SCALE
        }

        fun getDefaultVocalVolume(): Float {
            return DEFAULT_VOCAL_VOLUME
        }

        fun getDefaultVocalVolumeHeadsetOff(): Float {
            return DEFAULT_VOCAL_VOLUME_HEADSET_OFF
        }

        fun getDefaultAccompanyVolume(): Float {
            return DEFAULT_ACCOMPANY_VOLUME
        }

        fun getDefaultAccompanyVolumeDuet(): Float {
            return DEFAULT_ACCOMPANY_VOLUME_DUET
        }

        fun getDefaultAccompanyVolumeHeadsetOff(): Float {
            return DEFAULT_ACCOMPANY_VOLUME_HEADSET_OFF
        }

        fun getDefaultJingBandVolume(): Float {
            return DEFAULT_JING_BAND_VOLUME
        }

        fun getDefaultJingBandAccompanyMaxVolume(): Float {
            return DEFAULT_JING_BAND_ACCOMPANY_MAX_VOLUME
        }

        fun getDefaultJingBandPlayChordMaxVolume(): Float {
            return DEFAULT_JING_BAND_PLAY_CHORD_MAX_VOLUME
        }

        fun getVocalEffectGain(): Float {
            return VOCAL_EFFECT_GAIN
        }

        /**
         * Headset-off values are assigned through the setters, so both rates are recomputed from
         * them.
         */
        fun createModel(isHeadsetOn: Boolean): AudioEffectModel {
            val default = AudioEffectModel()
            if (!isHeadsetOn) {
                default.vocalVolume = AudioEffectModel.getDefaultVocalVolumeHeadsetOff()
                default.accompanyVolume = AudioEffectModel.getDefaultAccompanyVolumeHeadsetOff()
            }
            return default
        }

        /**
         * The ORIGINAL style gets volume times scale; every other style also multiplies by the 2.0
         * effect gain. For example, 1.0 with scale 1.4 gives 1.4 or 2.8.
         */
        fun computeVolume(curEffectId: Int, jingBandStyleSelected: Boolean, volume: Float, scale: Float): Float {
            return if (curEffectId == AudioEffectStyleEnum.ORIGINAL.getId()) {
                (volume * scale)
            } else (volume * scale * getVocalEffectGain())
        }
    }

}
