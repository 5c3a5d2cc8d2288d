/*
 * For the four JingBand record modes checked below, stores JingPublishParams with the band board
 * file path under key 7. Any other mode, or a missing project, leaves the store unchanged.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.JingPublishParams
import com.sl.whale.module.produce.record.status.RecordMode

class BandBoardPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        // An empty bandBoardFilePath skips the write even when the mode matches.
        if ((project.recordMode == RecordMode.JingBandDoubleBoard ||
                    project.recordMode == RecordMode.JingBand ||
                    project.recordMode == RecordMode.JingBandDreamBoard ||
                    project.recordMode == RecordMode.JingBandSingleBoardV6) && project.recordDetail.mPaths.bandBoardFilePath.isNotEmpty()
        ) {
            publishParams.putParam(
                7,
                JingPublishParams(project.recordDetail.mPaths.bandBoardFilePath)
            )
        }
    }

}
