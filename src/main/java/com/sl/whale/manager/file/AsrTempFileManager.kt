/*
 * Gives the base file manager an asr_temp folder under the cache directory and names each file by
 * id, underscore and type abbreviation, as a lazily created singleton.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**

 * ASR临时文件管理类
 */
class AsrTempFileManager private constructor() : BaseWhaleFileManager() {
    companion object {
        val instance by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = { AsrTempFileManager() })
    }

    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_ASR_TEMP
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            registerDirectory().abbreviation
        )
    }

    /**
     * For id 7 and FILE_TYPE_PCM the name is 7_pcm.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}_${type.abbreviation}"
    }
}
