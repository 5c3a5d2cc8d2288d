/*
 * Builds AudioEncodeParams from the recording's vocal PCM path, vocal encode output path and
 * recorder sample rate, with a fixed 1 as the last argument. It stores them under key 1, and only
 * when a project resolves.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.AudioEncodeParams

class VocalPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        val audioEncodeParams = AudioEncodeParams(
            project.recordDetail.mPaths.vocalPcmPath,
            project.recordDetail.mPaths.vocalEncodePath,
            project.recordDetail.mRecorderSampleRate,
            1
        )

        publishParams.putParam(1, audioEncodeParams)
    }

}
