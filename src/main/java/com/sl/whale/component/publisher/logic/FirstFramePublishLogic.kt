/*
 * When publishMediaType is 3 or 4 and PublishConfigManager resolves the gallery selection to the
 * Image type, stores MultiImageParams under key 6. These carry the tag "first_frame", the
 * selection's media paths and the media type. In every other case, including a missing project,
 * nothing is written.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.MultiImageParams
import com.sl.whale.module.produce.publish.PublishConfigManager
import com.sl.whale.module.produce.publish.PublishInfoManager

class FirstFramePublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {
        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        val publishMediaType = project.publishMediaType

        //上传首帧
        if ((publishMediaType == 4 || publishMediaType == 3)
            && PublishConfigManager.getInstance().resolveMediaType(project.gallerySelectMediaList) == GalleryMediaType.Image
        ) {
            publishParams.putParam(
                6,
                MultiImageParams(
                    "first_frame",
                    PublishInfoManager.getInstance().getMediaPaths(project.gallerySelectMediaList),
                    publishMediaType
                )
            )
        }
    }

}
