/*
 * Stores the lowercase MD5 of the band lyric file under "band_lyric_md5" when this unit is
 * prepared, for JingBandLyricUploadParams only. If the file is missing, a toast is shown and no
 * key is written. A later unit that reads this key without finding it substitutes an empty string.
 */
package com.sl.whale.component.publisher.engine.process

import com.sl.whale.common.util.MD5Util
import com.sl.whale.component.publisher.params.payload.BaseParams
import com.sl.whale.component.publisher.params.payload.JingBandLyricUploadParams
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import java.io.File

/**
 * Jing Band歌词文件Md5Process
 */
class BandLyricMd5Process(taskType: Int, params: BaseParams?) :
    EngineResponse(taskType, params) {
    override fun prepare(preProcess: EngineResponse?) {
        val curParams = params as? JingBandLyricUploadParams
        if (curParams != null) {
            if (FileUtil.exists(curParams.jingBandLyricPath)) {
                // jing band歌词文件
                response!!["band_lyric_md5"] = MD5Util.getFileMD5String(File(curParams.jingBandLyricPath))
                    .lowercase()
            } else {
                ToastUtil.showToast("Jing乐队歌词文件缺失")
            }
        }
    }

}
