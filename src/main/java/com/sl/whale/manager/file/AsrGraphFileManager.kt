/*
 * Supplies the ASR folder and file naming to BaseWhaleFileManager as a singleton created lazily
 * under a lock; files live in an asr folder under the cache directory.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**

 * ASR文件管理类
 */
class AsrGraphFileManager private constructor() : BaseWhaleFileManager() {
    companion object {
        val instance by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = { AsrGraphFileManager() })
    }

    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_ASR
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            registerDirectory().abbreviation
        )
    }

    /**
     * For id 7 and FILE_TYPE_ASR this gives 7_v2_asr.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}_v2_${type.abbreviation}"
    }
}
