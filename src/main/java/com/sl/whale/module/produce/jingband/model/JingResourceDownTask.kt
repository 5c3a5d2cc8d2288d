/*
 * Tracks one resource download. start() and end() toggle isDowning. complete() sets progress to
 * radio and ends the task, so isComplete() holds once progress reaches radio.
 */
package com.sl.whale.module.produce.jingband.model

import android.text.TextUtils
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import java.io.File
import java.io.Serializable

open class JingResourceDownTask(var id: String, var fileType: WhaleFileType, var downToLocalFile: File, var downUrl: String,
                                var radio: Int = 0) : Serializable {

    var progress: Int = 0//记录任务进度
    var isDowning: Boolean = false//记录任务是否下载中
    var needDecode: Boolean = false//记录任务是否需要解密
    var needUnZip: Boolean = false//记录任务是否需要解压缩
    private var fileName = ""
    var decodeZipFileName = ""
    var zipOutputPath: String = ""

    fun complete() {
        progress = radio
        end()
    }

    /**
     * With the default radio of 0, a new task already counts as complete.
     */
    fun isComplete(): Boolean = progress == radio

    fun start() {
        isDowning = true
    }

    fun end() {
        isDowning = false
    }

    /**
     * Unzipped tasks return zipOutputPath; the others join downToLocalFile, used as a folder, with
     * fileName().
     */
    fun downloadFilePath(): String = if (needUnZip) zipOutputPath else "${downToLocalFile.absolutePath}/${fileName()}"

    fun setFileName(fileName: String) {
        this.fileName = fileName
    }

    /**
     * An empty name falls back to the one JindBandFileManager derives from id and fileType.
     */
    fun fileName(): String = if (TextUtils.isEmpty(fileName)) {
        JindBandFileManager.getInstance().getFileName(id, fileType)
    } else fileName

    fun unZipFolder(): String = "${downToLocalFile?.absolutePath}/${id}_tmp"
}
