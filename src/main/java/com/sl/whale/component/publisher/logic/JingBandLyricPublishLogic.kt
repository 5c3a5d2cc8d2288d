/*
 * Stores JingBandLyricUploadParams with the lyric path under key 8. This happens only for
 * JingBandSingleBoardV6 recordings with a non-empty lyric path. Otherwise, or when no project
 * resolves, the store is untouched.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.JingBandLyricUploadParams
import com.sl.whale.module.produce.record.status.RecordMode

class JingBandLyricPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        if (project.recordMode == RecordMode.JingBandSingleBoardV6 && project.recordDetail.mPaths.jingBandLyricPath.isNotEmpty()) {
            publishParams.putParam(
                8,
                JingBandLyricUploadParams((project.recordDetail.mPaths.jingBandLyricPath))
            )
        }

    }

}
