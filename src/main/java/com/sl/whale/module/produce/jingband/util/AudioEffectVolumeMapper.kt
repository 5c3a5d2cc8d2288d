/*
 * Converts an audio effect value to and from a progress value, with the formula chosen by
 * databaseType. Types 1 and 2 use two linear segments: values up to 1 map to progress 0–80, and
 * values above 1 map to 80–100, ending at AudioEffectModel.maxValueOne or maxValueTwo. Every other
 * type scales linearly by scaleThree or scaleDefault. progressToVolume reverses volumeToProgress,
 * except for the truncation that toInt applies.
 */
package com.sl.whale.module.produce.jingband.util

import com.sl.whale.module.produce.record.data.AudioEffectModel

/**
 * AudioEffectVolumeMapper
 * 音频效果值与进度条之间的映射封装。
 */
object AudioEffectVolumeMapper {

    fun volumeToProgress(databaseType: Int, volume: Float): Int {
        val volumeGreaterThanOne = volume - 1
        val differenceOne = AudioEffectModel.maxValueOne - 1
        val differenceTwo = AudioEffectModel.maxValueTwo - 1
        // The volume <= 1 test only changes the result for types 1 and 2, because the type 3 and
        // default formulas are the same in both branches.
        return if (volume <= 1) {
            when (databaseType) {
                // For example, type 1 with volume 0.5 gives 0.5 * 80 = 40. toInt truncates toward
                // zero, so 0.999 gives 79.
                1 -> (volume / 1 * 80).toInt()
                2 -> (volume / 1 * 80).toInt()
                3 -> (volume / AudioEffectModel.scaleThree * 100).toInt()
                else -> (volume / AudioEffectModel.scaleDefault * 100).toInt()
            }
        } else {
            when (databaseType) {
                // If maxValueOne were 3, volume 2 would give (1 / 2) * 20 + 80 = 90.
                1 -> ((volumeGreaterThanOne / differenceOne) * 20).toInt() + 80
                2 -> ((volumeGreaterThanOne / differenceTwo) * 20).toInt() + 80
                3 -> (volume / AudioEffectModel.scaleThree * 100).toInt()
                else -> (volume / AudioEffectModel.scaleDefault * 100).toInt()
            }
        }
    }

    fun progressToVolume(databaseType: Int, progress: Int): Float {
        val progressGreaterThanEighty = progress.toFloat() - 80
        val differenceOne = AudioEffectModel.maxValueOne - 1
        val differenceTwo = AudioEffectModel.maxValueTwo - 1
        // Progress 80 maps exactly to volume 1 for types 1 and 2, which keeps the two segments
        // continuous. For example, type 1 with progress 40 gives 0.5.
        return if (progress <= 80) {
            when (databaseType) {
                1 -> (progress.toFloat() / 80 * 1)
                2 -> (progress.toFloat() / 80 * 1)
                3 -> (progress.toFloat() / 100 * AudioEffectModel.scaleThree)
                else -> (progress.toFloat() / 100 * AudioEffectModel.scaleDefault)
            }
        } else {
            when (databaseType) {
                // If maxValueOne were 3, progress 90 would give (10 / 20) * 2 + 1 = 2.
                1 -> (((progressGreaterThanEighty / 20) * differenceOne) + 1)
                2 -> (((progressGreaterThanEighty / 20) * differenceTwo) + 1)
                3 -> (progress.toFloat() / 100 * AudioEffectModel.scaleThree)
                else -> (progress.toFloat() / 100 * AudioEffectModel.scaleDefault)
            }
        }
    }
}
