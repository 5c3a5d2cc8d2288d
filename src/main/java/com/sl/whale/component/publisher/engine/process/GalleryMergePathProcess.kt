/*
 * For multi-image works, points the merge parameters' source video at the path that the previous
 * unit stored under "GalleryMediaMergeDstPath". The path becomes empty when that entry is absent
 * or is not a string.
 */
package com.sl.whale.component.publisher.engine.process

import com.sl.whale.component.publisher.params.payload.AudioVideoMergeParams
import com.sl.whale.component.publisher.params.payload.BaseParams

/**
 * 当上传多图作品的时候，根据前面单元計算出的dst路径，更新上传参数
 */
class GalleryMergePathProcess(taskType: Int, params: BaseParams?) :
    EngineResponse(taskType, params) {

    override fun prepare(preProcess: EngineResponse?) {
        val curParams = params as? AudioVideoMergeParams
        if (curParams?.isMultiImg == true) {
            curParams.srcVideoPath =
                preProcess?.response?.get("GalleryMediaMergeDstPath") as? String
                    ?: ""
        }
    }
}
