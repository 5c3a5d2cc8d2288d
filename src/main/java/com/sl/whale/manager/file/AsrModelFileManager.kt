/*
 * Gives the base file manager an ASRModel folder under the cache directory and underscore-joined
 * file names, as a singleton built under a lock on first access.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**

 * ASR模型文件管理类
 */
class AsrModelFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            AsrModelFileManager()
        })
    }

    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_ASR_MODEL
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            registerDirectory().abbreviation
        )
    }

    /**
     * For id 7 and FILE_TYPE_ZIP this gives 7_zip, with no version tag.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}_${type.abbreviation}"
    }
}
