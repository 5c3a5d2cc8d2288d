/*
 * Builds the parameters for merging the recorded vocal with the accompaniment and stores them
 * under key 2 of the params store. It resolves the project, derives audio info, the user's audio
 * effect and the merge music info from the record detail, then applies the chord and accompaniment
 * volumes. When no project resolves, it returns without writing anything.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.AudioMergeParams
import com.sl.whale.module.produce.record.status.RecordMode

/**
 * @instruction 输入参数:KEY_AUDIO_PRODUCT_PATH
 */
class AccompanyPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        // A missing KEY_AUDIO_PRODUCT_PATH becomes an empty string, which is still passed into the
        // merge music info.
        val audioProductPath = publishParams.findValue<String>("KEY_AUDIO_PRODUCT_PATH") ?: ""

        val project = ProjectResolver.resolveProject(publishParams) ?: return

        val recordDetail = project.recordDetail

        // The audio info feeds both of the next two calls, and the effect feeds the merge info, so
        // these three calls must keep this order.
        val audioInfo = recordDetail.buildAudioInfo()
        val userAudioEffect = recordDetail.buildAudioEffect(audioInfo)
        val mergeMusicInfo = recordDetail.buildMergeMusicInfo(audioInfo, userAudioEffect, audioProductPath)

        // 设置和弦音量
        mergeMusicInfo.setChordVolume(recordDetail.mJingBandChordVolume)
        // 设置伴奏音量
        mergeMusicInfo.setAccompanyVolume(recordDetail.mJingBandAccompanyVolume)

        // A null active array becomes an empty one, so AudioMergeParams always receives a non-null
        // array.
        val myVocalActiveArray = project.materialDetail.myVocalActiveArray ?: intArrayOf()
        val isDuet = project.recordMode == RecordMode.DUET

        // Only auto-tune projects use the longer form, which adds true and the auto-tune PCM path.
        val audioMergeParams = if (project.isProductAutoTuneOne) {
            AudioMergeParams(
                mergeMusicInfo,
                recordDetail.mAudioEffect.vocalOffset,
                isDuet,
                myVocalActiveArray,
                true,
                recordDetail.mPaths.autoTuneOnePcmPath
            )
        } else {
            AudioMergeParams(
                mergeMusicInfo,
                recordDetail.mAudioEffect.vocalOffset,
                isDuet,
                myVocalActiveArray
            )
        }

        publishParams.putParam(2, audioMergeParams)
    }

}
