/*
 * Fills the inherited response map in prepare with an MD5 of the uploaded file and, for non-video
 * file types, the audio format, leaving finish as the base no-op.
 */
package com.sl.whale.component.publisher.engine.process

import com.sl.whale.common.util.Md5Utils
import com.sl.whale.component.publisher.params.payload.BaseParams
import com.sl.whale.component.publisher.params.payload.FileUploadParams
import java.io.File
import java.util.Locale

class VideoResponse(code: Int, params: BaseParams?) : EngineResponse(code, params) {

    override fun prepare(e: EngineResponse?) {
        (params as? FileUploadParams)?.apply {
            this.filePath?.let {
                if (it.isNotEmpty()) {
                    // A null or empty path adds no key; the digest is lowercased with the default
                    // locale.
                    response["file_md5_video"] = Md5Utils.md5File(File(it)).lowercase(Locale.getDefault())
                }
            }
            // A null fileType also differs from "video", so it is stored as a null value.
            if (this.fileType != "video") {
                response["audio_format"] = this.fileType
            }
        }
    }

}
