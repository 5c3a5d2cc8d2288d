/*
 * Chooses which product file to upload according to publishMediaType and stores FileUploadParams
 * under key 5, unless no project resolves.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.FileUploadParams

/**
 * @instruction 输入参数:KEY_AUDIO_PRODUCT_PATH / KEY_VIDEO_PRODUCT_PATH
 */
class MediaFilePublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val audioProductPath = publishParams.findValue<String>("KEY_AUDIO_PRODUCT_PATH") ?: ""
        val videoProductPath = publishParams.findValue<String>("KEY_VIDEO_PRODUCT_PATH") ?: ""

        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        // Type 1 uploads the audio product as "mp3" and type 4 as "m4a"; any other type uploads
        // the video product as "video". A missing path key gives an empty path, and false is
        // passed in all three cases.
        publishParams.putParam(
            5, when (project.publishMediaType) {
                1 -> FileUploadParams("mp3", audioProductPath, false)
                4 -> FileUploadParams("m4a", audioProductPath, false)
                else -> FileUploadParams("video", videoProductPath, false)
            }
        )
    }

}
