/*
 * Payload for merging vocals with music, holding the vocal offset, the duet flag and activity
 * flags.
 */
package com.sl.whale.component.publisher.params.payload

import com.sl.whale.audioengine.preview.merger.MergeMusicInfo

data class AudioMergeParams(
    val mergeMusicInfo: MergeMusicInfo,
    val vocalOffset: Long,
    val isDuet: Boolean,
    val vocalActiveArray: IntArray,
    val enableRepairAudio: Boolean? = false,
    val repairAudioPath: String? = null
) : BaseParams()
