/*
 * Provides one lazily built manager for temporary files, kept in a cache-root subfolder named by
 * the temp directory type's abbreviation, with each file named by its id plus the file type's
 * abbreviation.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 临时文件管理器
 */
class WhaleTempFileManager private constructor() : BaseWhaleFileManager() {


    companion object {

        /**
         * Synchronized lazy init gives every concurrent first caller the same single instance.
         */
        val instance: WhaleTempFileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleTempFileManager()
        }
    }


    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_TEMP
    }

    override fun getDirectoryFile(): File {
        val fileLocalCacheRoot = WhaleFileManager.getCacheDictionaryLazy()
        return File(fileLocalCacheRoot, registerDirectory().abbreviation)
    }

    override fun getFileName(fileId: String, type: WhaleFileType): String {
        return fileId + "." + type.abbreviation
    }

    override fun needsNoMedia(): Boolean {
        return true
    }


}
