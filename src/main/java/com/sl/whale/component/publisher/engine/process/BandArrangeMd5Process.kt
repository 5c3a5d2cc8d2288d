/*
 * Stores the lowercase MD5 of the band arrangement file under "band_arrange_md5" when this unit is
 * prepared. Parameters of any other type do nothing. A missing file shows a toast and leaves the
 * key unset, and PublishParamsProcess then falls back to an empty string for it.
 */
package com.sl.whale.component.publisher.engine.process

import com.sl.whale.common.util.MD5Util
import com.sl.whale.component.publisher.params.payload.BaseParams
import com.sl.whale.component.publisher.params.payload.JingPublishParams
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import java.io.File

/**
 * Jing Band 作品编排文件Md5Process
 */
class BandArrangeMd5Process(taskType: Int, params: BaseParams?) :
    EngineResponse(taskType, params) {
    override fun prepare(preProcess: EngineResponse?) {
        val curParams = params as? JingPublishParams
        if (curParams != null) {
            if (FileUtil.exists(curParams.bandBoardFilePath)) {
                response!!["band_arrange_md5"] =
                    MD5Util.getFileMD5String(File(curParams.bandBoardFilePath)).lowercase()
            } else {
                ToastUtil.showToast("作品上传文件缺失")
            }
        }
    }
}
